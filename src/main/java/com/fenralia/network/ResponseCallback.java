/*
 * Receives a request's outcome: data on success or status error, or an HttpError.
 */
package com.fenralia.network;

public interface ResponseCallback<T> {
    void onSuccess(T data);

    void onStatusError(T data);

    void onFail(HttpError error);
}
