/*
 * A failure's code and message: an HTTP status, or -1 on I/O error.
 */
package com.fenralia.network;

public class HttpError {
    public int code;
    public String message;

    public HttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
