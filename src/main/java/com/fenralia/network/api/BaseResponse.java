package com.fenralia.network.api;

/**
 * Base of every server answer: code 0 is success, any other code carries msg.
 */
public abstract class BaseResponse {
    public int code;
    public String msg;
}
