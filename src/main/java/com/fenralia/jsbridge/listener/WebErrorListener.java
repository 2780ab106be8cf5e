package com.fenralia.jsbridge.listener;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Listeners for what a page asks of its screen: a file, its load progress and its load errors.
 */
public interface WebErrorListener {

    interface OpenFileChooserCallBack {
        void openFileChooser(ValueCallback<Uri[]> filePathsCallback);
    }

    interface ProgressListener {
        void onProgressChanged(WebView view, int newProgress);
    }

    interface ErrorListener {
        void onError(String errorMsg);
    }
}
