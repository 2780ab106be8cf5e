package com.fenralia.jsbridge;

/**
 * A native handler that pages call by name through the bridge.
 */
public interface JsHandler {
    void handler(String args, JsCallback callback);
}
