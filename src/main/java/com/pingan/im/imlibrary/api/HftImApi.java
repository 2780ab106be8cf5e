/*
 * A single shared instance sends IM requests off the main thread and reports back on it.
 * getUserChatIDNew takes the request headers on the calling thread and runs the GET on
 * HttpClient.EXECUTOR. It parses the body with fastjson into PaHttpResponse<IMChatIDBean> and
 * hands everything to deliver. deliver posts to the main-looper handler, so the callback runs
 * there.
 */
package com.pingan.im.imlibrary.api;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenralia.common.network.NetworkHeaders;
import com.fenralia.common.util.UrlConfig;
import com.fenralia.http.PaHttpException;
import com.fenralia.http.response.PaHttpResponse;
import com.fenralia.network.HttpClient;
import com.pingan.im.imlibrary.business.bean.IMChatIDBean;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The IM requests to the app's server.
 */
public class HftImApi {
    private static final HftImApi INSTANCE = new HftImApi();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static HftImApi getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the server for the user's chat id and name (GET hft/6.0/v1/im/chat_id, with the user's
     * token in the headers).
     */
    public void getUserChatIDNew(final String userId, final PaJsonResponseCallback<IMChatIDBean> callback) {
        // Read before the task starts, so the request carries the headers as they were at the
        // moment of the call.
        final Map<String, String> headers = NetworkHeaders.getHeaders();
        HttpClient.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when no response code was read, for example when the connection fails.
                int status = -1;
                String body = null;
                PaHttpResponse<IMChatIDBean> response = null;
                Exception failure = null;
                try {
                    String url = UrlConfig.getCustomRoot() + "hft/6.0/v1/im/chat_id?user_id="
                            + URLEncoder.encode(userId == null ? "" : userId, "UTF-8");
                    HttpURLConnection connection = HttpClient.open(url, headers);
                    try {
                        status = connection.getResponseCode();
                        // The finally disconnects even if reading the code or body throws; the
                        // exception then reaches the catch, with status possibly still -1.
                        body = HttpClient.readBody(connection);
                    } finally {
                        connection.disconnect();
                    }
                    // The body is parsed whatever the status, so an answer that is not JSON ends
                    // in the catch.
                    response = JSON.parseObject(body, new TypeReference<PaHttpResponse<IMChatIDBean>>() {
                    });
                } catch (Exception e) {
                    failure = e;
                }
                // Outside the try, so the callback is called exactly once whether or not the
                // request failed.
                deliver(callback, status, body, response, failure);
            }
        });
    }

    private void deliver(final PaJsonResponseCallback<IMChatIDBean> callback, final int status, final String body,
                         final PaHttpResponse<IMChatIDBean> response, final Exception failure) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Success needs both code 0 and non-null data; code 0 without data is reported as
                // a failure.
                if (response != null && response.code == 0 && response.data != null) {
                    callback.onSuccess(status, body, response.data, response);
                } else {
                    // The exception text comes first, then the server's msg, then "empty answer"
                    // when parsing gave no object. For example, code 3 with msg "x" fails with
                    // message "x" and no cause.
                    String message = failure != null ? failure.toString() : response != null ? response.msg : "empty answer";
                    callback.onFailure(status, body, new PaHttpException(message, failure));
                }
            }
        });
    }
}
