/*
 * Keeps one lazily created client for the whole process and sends downloads to it; getClient is
 * synchronized so two threads can't both create a client.
 */
package com.fenralia.http;

import android.content.Context;

import com.fenralia.http.callback.HttpResponse;
import com.fenralia.http.callback.download.DownloadCallback;
import com.fenralia.http.download.DownloadRequest;

/**
 * Entry of com.fenralia.http: one client for the app.
 */
public class HttpManager {
    private static HttpClient client;

    /**
     * The context argument is not read here, which is why download can pass null.
     */
    public static synchronized HttpClient getClient(Context context) {
        if (client == null) {
            client = new HttpClient();
        }
        return client;
    }

    public static void download(DownloadRequest request, DownloadCallback<HttpResponse> callback) {
        getClient(null).download(request, callback);
    }
}
