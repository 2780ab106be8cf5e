/*
 * A Runnable posted by AdApi.notifyError. It delivers the stored code and throwable to the
 * listener when the main thread runs it.
 */
package com.pingan.cp.sdk.crypto;

import com.tendcloud.tenddata.cc;

/**
 * Des: 回调错误任务<br>
 */
final class ErrorTask implements Runnable {
    final cc.a listener;
    final int code;
    final Throwable error;

    ErrorTask(cc.a listener, int code, Throwable error) {
        this.listener = listener;
        this.code = code;
        this.error = error;
    }

    @Override
    public void run() {
        listener.a(code, error);
    }
}
