/*
 * App-wide guard against repeated clicks, using one static timestamp shared by every caller.
 */
package com.fenralia.common.util;

import android.util.Log;

import java.util.concurrent.TimeUnit;

/**
 * 按钮快速点击的处理类
 */
public class ClickHelper {
    public static long lastClickTime;
    private static long minIntervalMillis = 1000;

    /**
     * 是否快速连续点击事件。当两次点击的间隔大于{@code minIntervalMillis}时返回false，否则返回true
     *
     * @return 点击太快返回true
     */
    public static boolean isClickTooFast() {
        long currentClickTime = System.nanoTime();
        Log.d("ClickHelper", "clickTooFast() called: currentClickTime - lastClickTime:" + (currentClickTime - lastClickTime) + "currentClickTime:" + currentClickTime + "lastClickTime:" + lastClickTime);
        // Example: the gap is 1000 ms, so a click 0.4 s after the last accepted one is too fast
        // and leaves the timestamp unchanged; the window counts from the last accepted click.
        boolean isNotClickTooFast = TimeUnit.MILLISECONDS.toNanos(minIntervalMillis) < (currentClickTime - lastClickTime);
        if (isNotClickTooFast) {
            lastClickTime = System.nanoTime();
        }
        return !isNotClickTooFast;
    }

}
