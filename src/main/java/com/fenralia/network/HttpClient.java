/*
 * Runs file requests over HttpURLConnection on a shared thread pool and provides two static
 * helpers: open prepares a connection with timeouts and headers, and readBody reads a whole reply
 * as UTF-8. execute uses open, then either reports the error status or hands the body to the
 * callback.
 */
package com.fenralia.network;

import com.fenralia.network.api.request.HttpFileRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okio.BufferedSource;
import okio.Okio;

/**
 * Runs requests on a background thread. A file request hands the open stream to onSuccess on that
 * thread and closes it afterwards; an error status or no answer reaches onFail.
 */
public class HttpClient<T> {
    /**
     * A cached pool adds a thread for each concurrent task and reuses idle ones; UploadImgActivity
     * also runs its uploads here.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public void execute(final HttpFileRequest request, final ResponseCallback<InputStream> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = open(request.url, null);
                    int status = connection.getResponseCode();
                    // Statuses from 400 up, such as 404, become an HttpError with that status and
                    // reason phrase; lower statuses are read as a body.
                    if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
                        callback.onFail(new HttpError(status, connection.getResponseMessage()));
                        return;
                    }
                    InputStream stream = connection.getInputStream();
                    try {
                        callback.onSuccess(stream);
                    } finally {
                        stream.close();
                    }
                } catch (IOException e) {
                    // I/O errors from connecting, reading the status or closing the stream end
                    // here with code -1 and the exception text.
                    callback.onFail(new HttpError(-1, e.toString()));
                } finally {
                    // connection stays null if open threw, so disconnect only runs on a connection
                    // that was created.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * The answer's body, of an error status too.
     */
    public static String readBody(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        InputStream body = status < HttpURLConnection.HTTP_BAD_REQUEST
                ? connection.getInputStream() : connection.getErrorStream();
        // getErrorStream can return null, for example when the server sent no body, so the status
        // is thrown as an IOException instead.
        if (body == null) {
            throw new IOException("HTTP " + status);
        }
        BufferedSource source = Okio.buffer(Okio.source(body));
        try {
            return source.readUtf8();
        } finally {
            source.close();
        }
    }

    public static HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting waits up to 15 s and each read up to 30 s before a SocketTimeoutException is
        // thrown.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Entries with a null value are skipped rather than sent.
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
        }
        return connection;
    }
}
