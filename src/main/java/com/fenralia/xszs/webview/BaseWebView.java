/*
 * The WebView keeps two maps for the bridge: handlers holds native handlers that page calls reach
 * by name, and callbacks holds the pending answers to callHandler, keyed by java_cb_ ids. Page
 * calls enter through JsEntry.send on a WebView background thread and are posted to the main
 * thread, where dispatch either answers a pending callHandler or runs a handler. Every script
 * reaches the page through evaluate on the main thread. The bridge script is injected only when a
 * page finishes loading, so calls in either direction do nothing on a page until then.
 */
package com.fenralia.xszs.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenralia.jsbridge.JsCallback;
import com.fenralia.jsbridge.JsHandler;
import com.fenralia.jsbridge.listener.WebErrorListener;
import com.fenralia.jsbridge.listener.WebPageStateListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's WebView with the JS bridge. A page calls a native handler with
 * WebViewJavascriptBridge.callHandler(name, data, callback): the bridge script hands name, data and
 * a callback id to the Java entry {@link JsEntry#send}; the handler's answer goes back to that
 * callback through evaluateJavascript. callHandler calls the page's registered handlers the other
 * way, and the page answers through the same entry with an empty handler name.
 */
public class BaseWebView extends WebView {
    /** Name of the Java entry in the page's window. */
    private static final String ENTRY = "nativeBridge";
    /** Put into each page when it finishes loading. */
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var n=0,cbs={},hs={};"
            + "function str(d){return d==null?'':(typeof d==='string'?d:JSON.stringify(d));}"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='cb_'+(++n);cbs[id]=cb;}" + ENTRY + ".send(name,str(data),id);},"
            + "registerHandler:function(name,fn){hs[name]=fn;},"
            + "_handleMessageFromNativeCallback:function(id,data){var cb=cbs[id];delete cbs[id];if(cb)cb(data);},"
            + "_handleMessageFromNative:function(name,data,id){var fn=hs[name];"
            + "if(fn)fn(data,function(r){if(id)" + ENTRY + ".send('',str(r),id);});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

    /**
     * Used by JsEntry to move page calls onto the main thread and by evaluate when it is called
     * from another thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Native handlers by name; registering a name again replaces the earlier handler.
     */
    private final Map<String, JsHandler> handlers = new HashMap<>();
    /**
     * Pending answers to callHandler; each one is removed when its answer arrives.
     */
    private final Map<String, JsCallback> callbacks = new HashMap<>();
    /**
     * Numbers native callback ids as java_cb_1, java_cb_2 and so on, apart from the page's own cb_
     * ids.
     */
    private int callbackCount;
    /**
     * Both loops iterate over a copy, so a listener can remove itself from inside its callback.
     */
    private final List<WebPageStateListener.OnWebPageLifeCycleListener> lifeCycleListeners = new ArrayList<>();
    private WebErrorListener.OpenFileChooserCallBack openFileChooserCallBack;
    private WebErrorListener.ProgressListener progressListener;
    private WebErrorListener.ErrorListener errorListener;
    private WebPageStateListener.OnReceivedTitleListener receivedTitleListener;

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // Added before any page loads, so window.nativeBridge exists on every page the bridge
        // script is injected into.
        addJavascriptInterface(new JsEntry(), ENTRY);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return UrlJumpProxy.filterAndHandleUrl(getContext(), url, BaseWebView.this);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                for (WebPageStateListener.OnWebPageLifeCycleListener listener : new ArrayList<>(lifeCycleListeners)) {
                    listener.onWebPageStarted();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Injected before the listeners run, so a listener may already call callHandler.
                // The script returns at once if the bridge exists, so injecting it twice into the
                // same page changes nothing.
                evaluate(BRIDGE_JS);
                for (WebPageStateListener.OnWebPageLifeCycleListener listener : new ArrayList<>(lifeCycleListeners)) {
                    listener.onWebPageFinished();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (errorListener != null) {
                    errorListener.onError(description);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressListener != null) {
                    progressListener.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (receivedTitleListener != null) {
                    receivedTitleListener.onReceivedTitle(view, title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                if (openFileChooserCallBack == null) {
                    return false;
                }
                // Returning true leaves filePathCallback to the set callback, which has to answer
                // it.
                openFileChooserCallBack.openFileChooser(filePathCallback);
                return true;
            }
        });
    }

    public void registerHandler(String name, JsHandler handler) {
        handlers.put(name, handler);
    }

    /**
     * Calls the page's handler; its answer reaches the callback, if one is given.
     */
    public void callHandler(String name, String data, JsCallback callback) {
        // An empty id tells the page that no answer is expected, so its handler's reply is not
        // sent back.
        String id = "";
        if (callback != null) {
            id = "java_cb_" + (++callbackCount);
            callbacks.put(id, callback);
        }
        // A null data becomes JavaScript null, and anything else becomes a string literal. For
        // example, a first call callHandler("getInfo", null, cb) runs
        // _handleMessageFromNative("getInfo",null,"java_cb_1").
        evaluate("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleMessageFromNative("
                + quote(name) + "," + (data == null ? "null" : quote(data)) + "," + quote(id) + ")");
    }

    public void addOnWebPageLifeCycleListener(WebPageStateListener.OnWebPageLifeCycleListener listener) {
        lifeCycleListeners.add(listener);
    }

    public void removeOnWebPageLifeCycleListener(WebPageStateListener.OnWebPageLifeCycleListener listener) {
        lifeCycleListeners.remove(listener);
    }

    public void setOpenFileChooserCallBack(WebErrorListener.OpenFileChooserCallBack callBack) {
        openFileChooserCallBack = callBack;
    }

    public void setOnProgressChangedListener(WebErrorListener.ProgressListener listener) {
        progressListener = listener;
    }

    public void setOnErrorListener(WebErrorListener.ErrorListener listener) {
        errorListener = listener;
    }

    public void setOnReceivedTitleListener(WebPageStateListener.OnReceivedTitleListener listener) {
        receivedTitleListener = listener;
    }

    /**
     * A page call, on the main thread: an empty handler name answers a callHandler.
     */
    private void dispatch(String handlerName, String data, final String callbackId) {
        // An empty handler name means the page is answering a callHandler. Removing the callback
        // makes each one fire once; an id that is unknown or already used is ignored.
        if (TextUtils.isEmpty(handlerName)) {
            JsCallback callback = callbacks.remove(callbackId);
            if (callback != null) {
                callback.onCallBack(data);
            }
            return;
        }
        // Answers the page's own callback; a page call made without a callback comes with an empty
        // id, and its answer is dropped.
        JsCallback answer = new JsCallback() {
            @Override
            public void onCallBack(String result) {
                if (!TextUtils.isEmpty(callbackId)) {
                    evaluate("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleMessageFromNativeCallback("
                            + quote(callbackId) + "," + quote(result) + ")");
                }
            }
        };
        JsHandler handler = handlers.get(handlerName);
        if (handler == null) {
            // An unknown handler is still answered, so the page's callback does not wait forever:
            // the name "foo" gets {"code":1,"msg":"unsupported handler: foo"}.
            answer.onCallBack("{\"code\":1,\"msg\":" + quote("unsupported handler: " + handlerName) + "}");
        } else {
            handler.handler(data, answer);
        }
    }

    /**
     * Hands a script to the page, on the main thread whichever thread the caller is on.
     */
    private void evaluate(final String script) {
        // From another thread the call posts itself to the main thread and runs again there;
        // evaluateJavascript is used from KitKat on, and a javascript: URL before that.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluate(script);
                }
            });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    /**
     * A JavaScript string literal.
     */
    private static String quote(String s) {
        // JSONObject.quote gives a double-quoted, escaped string. U+2028 and U+2029 are also
        // escaped because older JavaScript treats them as line ends inside string literals.
        return JSONObject.quote(s).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * The one entry that pages reach: window.nativeBridge.send(handlerName, data, callbackId).
     */
    public class JsEntry {
        /**
         * WebView calls this on a background thread, so the work is posted to the main thread,
         * which the maps and the WebView need.
         */
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(handlerName, data, callbackId);
                }
            });
        }
    }
}
