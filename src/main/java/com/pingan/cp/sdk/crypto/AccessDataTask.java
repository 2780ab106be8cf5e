/*
 * A Runnable executed on AdApi's thread pool. It sends one encrypted request and routes the JSON
 * reply, by its code, to AdApi's success or error notification.
 */
package com.pingan.cp.sdk.crypto;

import com.tendcloud.tenddata.cc;
import com.tendcloud.tenddata.cj;

import org.json.JSONObject;

/**
 * Des: 访问服务器任务<br>
 */
final class AccessDataTask implements Runnable {
    final String url;
    final String accessData;
    final String accessKey;
    final cc.a listener;

    AccessDataTask(String url, String accessData, String accessKey, cc.a listener) {
        this.url = url;
        this.accessData = accessData;
        this.accessKey = accessKey;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String response = cc.a(url).a(2).a("access_data", accessData)
                    .a("access_key", accessKey).b(3).a();
            cj.d(false, "Response: %s", response);
            JSONObject json = new JSONObject(response);
            // A code other than 200 reports the server's msg as a RuntimeException carrying that
            // code. A 200 passes the data field on, and optString gives an empty string if that
            // field is absent. Any exception, including a reply that is not JSON or has no int
            // code, is reported with code -1.
            int code = json.getInt("code");
            if (200 != code) {
                AdApi.notifyError(code, new RuntimeException(json.optString("msg")), listener);
            } else {
                AdApi.notifySuccess(json.optString("data"), listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdApi.notifyError(-1, e, listener);
        }
    }
}
