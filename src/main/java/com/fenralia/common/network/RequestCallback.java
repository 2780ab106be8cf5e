/*
 * Unlike ActivityHttpCallback, this takes any Context and checks it for null before showing a
 * toast. It leaves onFail as HttpCallback defines it. A status error never reaches onResult, so
 * subclasses see only successes.
 */
package com.fenralia.common.network;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenralia.network.HttpCallback;
import com.fenralia.network.api.ApiResponse;

/**
 * Callback of a fragment's request: a success reaches onResult; a status error shows the server's
 * message.
 */
public class RequestCallback extends HttpCallback {
    protected Context context;

    public RequestCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(Object data) {
        onResult((ApiResponse) data);
    }

    @Override
    public void onStatusError(Object data) {
        ApiResponse response = (ApiResponse) data;
        if (context != null && response != null && !TextUtils.isEmpty(response.msg)) {
            Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empty by default; a subclass overrides it to use the answer.
     */
    public void onResult(ApiResponse response) {
    }
}
