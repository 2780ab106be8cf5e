package com.pingan.cp.sdk.callback;

/**
 * Des: 回调基类<br>
 */
public interface BaseCallback {
}
