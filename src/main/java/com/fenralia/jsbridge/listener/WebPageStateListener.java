/*
 * Callback interfaces a web screen uses to report page loading: start and finish through one
 * listener, which LifeCycleListener extends without adding methods, and the received title.
 */
package com.fenralia.jsbridge.listener;

import android.webkit.WebView;

/**
 * Listeners for a page's start, finish and title.
 */
public interface WebPageStateListener {

    interface OnWebPageLifeCycleListener {
        void onWebPageStarted();

        void onWebPageFinished();
    }

    interface LifeCycleListener extends OnWebPageLifeCycleListener {
    }

    interface OnReceivedTitleListener {
        void onReceivedTitle(WebView view, String title);
    }
}
