package com.fenralia.http.response;

/**
 * A server's JSON answer read into its parts: code (0 on success), msg and data as T.
 */
public class PaHttpResponse<T> {
    public int code;
    public String msg;
    public T data;
}
