package com.fenralia.network.api;

/**
 * The answer handed to a page's JS callback.
 */
public class JSResponse {
    public int code;
    public String msg;
    public Object data;
}
