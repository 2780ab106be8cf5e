package com.fenralia.haofang.statsdk.statis;

import android.content.Context;

import com.fenralia.haofang.statsdk.db.helper.DataConstruct;
import com.fenralia.haofang.statsdk.db.helper.StaticsAgent;
import com.fenralia.haofang.statsdk.db.helper.StaticsListener;

import java.util.Map;

/**
 * Joins the app to DataConstruct and StaticsAgent: screens (BaseActivity), fragment pages
 * (BaseFragment), page parameters and events are recorded here. Nothing is recorded before init.
 */
public class StatisProxy {
    private static StaticsListener sListener;
    private static String sCurrentActivity;
    private static String sReferPageId;

    /**
     * Opens the statistics database; the Application calls it before the first screen.
     */
    public static synchronized void init(Context context, StaticsListener listener) {
        StaticsAgent.init(context);
        sListener = listener;
    }

    public static void onResume(Context context, String pageName) {
        if (sListener == null) {
            return;
        }
        sCurrentActivity = pageName;
        DataConstruct.initPage(sListener, pageName, null);
        // initPage took its referrer from the previous root page, which this still returns.
        sReferPageId = DataConstruct.getReferPage4RootPage();
    }

    public static void onPause(Context context, String pageName) {
        if (sListener == null) {
            return;
        }
        DataConstruct.storePage();
    }

    public static void recordPageParameter(String key, String value) {
        DataConstruct.initPageParameter(key, value);
    }

    /**
     * A page inside the current screen (a fragment, or a page named by PaStatInterface).
     */
    public static void recordPageStart(String pageName) {
        recordPageStart(pageName, null);
    }

    public static void recordPageStart(String pageName, String referPageId) {
        // A page inside a screen: none before the first screen is resumed.
        if (sListener == null || sCurrentActivity == null) {
            return;
        }
        String activity = sCurrentActivity;
        DataConstruct.createRootPage(activity);
        sReferPageId = referPageId != null && referPageId.length() > 0 ? referPageId
                : DataConstruct.getReferPage4SubPage(activity);
        DataConstruct.initSubPage(sListener, activity, pageName, sReferPageId);
    }

    public static void recordPageEnd(String pageName) {
        DataConstruct.storeSubPage(pageName);
    }

    /**
     * The page that led to the page recorded last.
     */
    public static String getReferPageId() {
        return sReferPageId;
    }

    public static void onEvent(String eventName, Map<String, String> parameter) {
        if (sListener == null) {
            return;
        }
        DataConstruct.initEvent(sListener, eventName, parameter);
    }
}
