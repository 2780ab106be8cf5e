/*
 * A Runnable posted by AdApi.notifySuccess. It hands the stored data string to the listener when
 * the main thread runs it.
 */
package com.pingan.cp.sdk.crypto;

import com.tendcloud.tenddata.cc;

/**
 * Des: 回调成功任务<br>
 */
final class SuccessTask implements Runnable {
    final cc.a listener;
    final String data;

    SuccessTask(cc.a listener, String data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public void run() {
        listener.i(data);
    }
}
