/*
 * Turns the generic HttpCallback into one for a screen: onSuccess and onStatusError cast the
 * answer to ApiResponse and pass it to hooks that subclasses override. A transport failure always
 * shows the same fixed toast on the activity, whatever the HttpError holds.
 */
package com.fenralia.common.network;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenralia.network.HttpCallback;
import com.fenralia.network.HttpError;
import com.fenralia.network.api.ApiResponse;

/**
 * Callback of a screen's request: a success reaches onSuccessResponse, a status error
 * onFailResponse, which shows the server's message.
 */
public class ActivityHttpCallback extends HttpCallback {
    protected Activity activity;

    public ActivityHttpCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        onSuccessResponse((ApiResponse) data);
    }

    @Override
    public void onStatusError(Object data) {
        onFailResponse((ApiResponse) data);
    }

    /**
     * Empty by default, so a success does nothing unless a subclass overrides this.
     */
    public void onSuccessResponse(ApiResponse response) {
    }

    public void onFailResponse(ApiResponse response) {
        // A null answer or an empty msg shows nothing, so a failure can pass without any visible
        // sign.
        if (response != null && !TextUtils.isEmpty(response.msg)) {
            Toast.makeText(activity, response.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The code and text of the HttpError are not shown to the user.
     */
    @Override
    public void onFail(HttpError error) {
        Toast.makeText(activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
    }
}
