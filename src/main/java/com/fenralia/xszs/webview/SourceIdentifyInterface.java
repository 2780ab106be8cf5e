package com.fenralia.xszs.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.fenralia.common.uuid.HfUuidStore;
import com.fenralia.haofang.statsdk.statis.StatisProxy;

/**
 * The page's `sourceIdentify` object: the hf_uuid that the app was launched with and the
 * statistics' refer page id, so that a page's own statistics join the app's.
 */
public class SourceIdentifyInterface {
    private final Context mContext;

    public SourceIdentifyInterface(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public String getUuid() {
        return HfUuidStore.getUuid(mContext);
    }

    @JavascriptInterface
    public String getReferer() {
        return StatisProxy.getReferPageId();
    }
}
