package com.fenralia.http.callback;

/**
 * The server's answer to a finished request: its HTTP status.
 */
public class HttpResponse {
    public final int code;

    public HttpResponse(int code) {
        this.code = code;
    }
}
