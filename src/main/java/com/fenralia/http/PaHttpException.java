package com.fenralia.http;

/**
 * A failed request of com.fenralia.http: no answer, an HTTP error status or a broken transfer.
 */
public class PaHttpException extends Exception {

    public PaHttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
