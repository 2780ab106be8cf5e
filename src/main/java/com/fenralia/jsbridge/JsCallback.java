package com.fenralia.jsbridge;

/**
 * The answer to one bridge call: for a native handler it goes back to the page's callback, for
 * BaseWebView.callHandler it brings the page's answer.
 */
public interface JsCallback {
    void onCallBack(String data);
}
