/*
 * Static Android helpers: parse a hex color string into an ARGB int, dial a formatted phone
 * number, and give the current time as epoch seconds in a string.
 */
package com.pingan.im.imlibrary.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class CommonUtil {

    /**
     * Example: "#FF0000" becomes "FF0000", parses to 0xFF0000, and minus 0x1000000 wraps to
     * 0xFFFF0000; a non-hex remainder makes parseInt throw NumberFormatException.
     */
    public static int getColorInt(String color) {
        color = color.replace("#", "");
        if (color.indexOf("0x") != -1 || color.indexOf("0X") != -1) {
            color = color.replace("0x", "");
            color = color.replace("0X", "");
        }
        // 减去0x1000000，相当于给24位RGB值加上不透明的alpha通道
        return Integer.parseInt(color, 16) - 0x1000000;
    }

    public static void tel(Activity context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // Example: "010-1234转56" becomes "0101234,,56", so the extension follows a comma pause;
        // any exception from startActivity is swallowed.
        phone = phone.replace(" ", "");
        if (phone.contains("-")) {
            phone = phone.replace("-", "");
        }
        if (phone.contains("转")) {
            phone = phone.replace("转", ",");
        }
        if (phone.contains(",")) {
            phone = phone.replace(",", ",,");
        }
        intent.setData(Uri.parse("tel:" + phone));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
    /**
     * 获取系统当前时间
     */
    public static String getCurrentSystemTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
