package com.fenralia.xszs.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenralia.xszs.base.H5Activity;

/**
 * Opens the screen a URL names: http, https and file URLs in H5Activity (extra "_url"); a URI of the
 * app's own scheme, xszs://open?url=&lt;http or https address&gt;, the page that its url parameter
 * names; tel: the dialer. Each opened screen gets the original URI in the extra that BaseActivity
 * reads for its statistics parameters.
 */
public class UrlJumpProxy {
    private static final String SCHEME = "xszs";
    private static final String EXTRA_URI = "NTeRQWvye18AkPd6G";

    /**
     * A link inside a page (webView not null): web URLs load in place (false); anything else, or a
     * URL without a page, goes to {@link #openUrl}. True when handled here.
     */
    public static boolean filterAndHandleUrl(Context context, String url, BaseWebView webView) {
        if (webView != null && isScheme(url, "http", "https", "file")) {
            return false;
        }
        return openUrl(context, url, webView);
    }

    /**
     * Opens the URL in a new screen; false when the URL names nothing that the app opens.
     */
    public static boolean openUrl(Context context, String url, BaseWebView webView) {
        Intent intent;
        if (isScheme(url, "http", "https", "file")) {
            intent = new Intent(context, H5Activity.class).putExtra("_url", url);
        } else if (isScheme(url, SCHEME)) {
            String page = Uri.parse(url).getQueryParameter("url");
            if (!isScheme(page, "http", "https")) {
                return false;
            }
            intent = new Intent(context, H5Activity.class).putExtra("_url", page);
        } else if (isScheme(url, "tel")) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        } else {
            return false;
        }
        intent.putExtra(EXTRA_URI, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    private static boolean isScheme(String url, String... schemes) {
        String scheme = TextUtils.isEmpty(url) ? null : Uri.parse(url).getScheme();
        for (String s : schemes) {
            if (s.equalsIgnoreCase(scheme)) {
                return true;
            }
        }
        return false;
    }
}
