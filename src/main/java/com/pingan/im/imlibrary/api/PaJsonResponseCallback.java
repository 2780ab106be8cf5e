package com.pingan.im.imlibrary.api;

import com.fenralia.http.PaHttpException;
import com.fenralia.http.response.PaHttpResponse;

/**
 * Result of an IM request whose JSON answer carries T as its data; called on the main thread.
 */
public abstract class PaJsonResponseCallback<T> {

    public abstract void onSuccess(int statusCode, String responseString, T responseBody, PaHttpResponse<T> paHttpResponse);

    /**
     * No answer (statusCode -1), an HTTP error, or an answer whose code is not 0.
     */
    public abstract void onFailure(int statusCode, String responseString, PaHttpException error);
}
