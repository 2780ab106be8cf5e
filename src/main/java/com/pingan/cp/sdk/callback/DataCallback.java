/*
 * A single-method callback that hands the caller a received data string.
 */
package com.pingan.cp.sdk.callback;

/**
 * Des: 获取数据回调<br>
 */
public interface DataCallback {
    void onDataReceived(String data);
}
