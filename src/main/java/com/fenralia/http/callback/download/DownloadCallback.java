package com.fenralia.http.callback.download;

import com.fenralia.http.PaHttpException;

/**
 * Steps of a download, all on the main thread: onStart, onProgress, then onFinish and onSuccess,
 * or onFailure and onError. path is the file's full path.
 */
public interface DownloadCallback<T> {

    void onSuccess(T response);

    void onFailure(PaHttpException e);

    void onStart(long totalLength, String path, String fileName);

    void onProgress(long current, long total, long speed);

    void onFinish(long totalLength, String path, String fileName);

    void onError(long current, long total, String path, String fileName);

    void onCancel(long current, long total, String path, String fileName);
}
