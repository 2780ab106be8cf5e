package com.fenralia.xszs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.fenralia.common.BaseActivity;
import com.fenralia.xszs.webview.UrlJumpProxy;

/**
 * Entry point for URI launches. It logs the parts of the incoming URI and hands the whole URI to
 * UrlJumpProxy.
 */
public class OpenEntranceActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent schemeIntent = getIntent();
        Log.e("OpenEntranceActivity", "scheme:" + schemeIntent.getScheme());
        // The launch intent must carry a data URI, because every line below dereferences it.
        Uri data = schemeIntent.getData();
        Log.e("OpenEntranceActivity", "scheme: " + data.getScheme());
        //returns the host, or null if the host is undefined.
        Log.e("OpenEntranceActivity", "host: " + data.getHost());
        //returns the port, or -1 if the port is undefined.
        Log.e("OpenEntranceActivity", "port: " + data.getPort());
        //returns the decoded path.
        Log.e("OpenEntranceActivity", "path: " + data.getPath());
        //returns the decoded query part,
        Log.e("OpenEntranceActivity", "queryString: " + data.getQuery());
        //returns the decoded value of the "key" query parameter
        Log.e("OpenEntranceActivity", "queryParameter: " + data.getQueryParameter("key"));
        // The full URI, query included, is passed on as text.
        UrlJumpProxy.filterAndHandleUrl(this, schemeIntent.getData().toString(), null);
    }

}
