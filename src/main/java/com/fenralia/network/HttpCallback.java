/*
 * An empty ResponseCallback, so subclasses override only the outcomes they handle.
 */
package com.fenralia.network;

public abstract class HttpCallback<T> implements ResponseCallback<T> {
    @Override
    public void onSuccess(T data) {
    }

    @Override
    public void onStatusError(T data) {
    }

    @Override
    public void onFail(HttpError error) {
    }
}
