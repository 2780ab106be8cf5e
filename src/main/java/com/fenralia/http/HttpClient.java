/*
 * download runs on the network HttpClient's EXECUTOR. It opens the connection, reports onStart,
 * copies the body into the file and reports onProgress at each new whole percent. It ends with
 * onFinish and then onSuccess. On an IOException it ends with onFailure and then onError instead.
 * Each step is posted to the main looper in the order it happened, so the callback sees them in
 * sequence.
 */
package com.fenralia.http;

import android.os.Handler;
import android.os.Looper;

import com.fenralia.http.callback.HttpResponse;
import com.fenralia.http.callback.download.DownloadCallback;
import com.fenralia.http.download.DownloadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Runs downloads on a background thread and hands every step to the callback on the main thread.
 */
public class HttpClient {
    void download(final DownloadRequest request, final DownloadCallback<HttpResponse> callback) {
        com.fenralia.network.HttpClient.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final File file = new File(request.getSavePath(), request.getFileName());
                final String path = file.getAbsolutePath();
                final String fileName = request.getFileName();
                long current = 0;
                // -1 means the length is unknown, also when the failure comes before the headers.
                long total = -1;
                HttpURLConnection connection = null;
                try {
                    connection = com.fenralia.network.HttpClient.open(request.getUrl(), request.getHeaders());
                    final int status = connection.getResponseCode();
                    // A status of 400 or more is treated as an I/O failure, so onStart is never
                    // sent for it.
                    if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
                        throw new IOException("HTTP " + status);
                    }
                    // getContentLength gives -1 when the server sends no length.
                    total = connection.getContentLength();
                    final long length = total;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onStart(length, path, fileName);
                        }
                    });
                    // The result of mkdirs is not checked; a missing folder makes FileOutputStream
                    // throw, and that goes to the catch below.
                    file.getParentFile().mkdirs();
                    long start = System.currentTimeMillis();
                    int lastPercent = -1;
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            current += n;
                            // With a total of 200000, the first 8192 bytes give 4 percent. With an
                            // unknown total the percent stays -1, never beats lastPercent and
                            // posts no progress.
                            int percent = total > 0 ? (int) (current * 100 / total) : -1;
                            // At most 101 progress posts, one for each percent from 0 to 100.
                            if (percent > lastPercent) {
                                lastPercent = percent;
                                final long done = current;
                                // Bytes per second, with at least 1 ms elapsed to avoid dividing
                                // by zero. For example, 8192 bytes after 250 ms gives 32768.
                                final long speed = done * 1000 / Math.max(1, System.currentTimeMillis() - start);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onProgress(done, length, speed);
                                    }
                                });
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    final long finished = current;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish(finished, path, fileName);
                            // onSuccess follows onFinish in the same runnable and carries the HTTP
                            // status.
                            callback.onSuccess(new HttpResponse(status));
                        }
                    });
                } catch (final IOException e) {
                    final long done = current;
                    final long length = total;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // onError gets the bytes written so far and the total, which may still
                            // be -1.
                            callback.onFailure(new PaHttpException(e.toString(), e));
                            callback.onError(done, length, path, fileName);
                        }
                    });
                } finally {
                    // connection is null only if opening it threw.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * A new Handler on each call still posts to the one main looper, which keeps the posts in
     * order.
     */
    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
