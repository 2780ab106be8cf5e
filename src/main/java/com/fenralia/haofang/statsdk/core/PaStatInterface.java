package com.fenralia.haofang.statsdk.core;

import com.fenralia.haofang.statsdk.statis.StatisProxy;

/**
 * A page recorded by hand (e.g. the share panel) inside the current screen.
 */
public class PaStatInterface {
    private static String sPageId;

    public static void recordPageStart(String pageId, String referPageId) {
        sPageId = pageId;
        StatisProxy.recordPageStart(pageId, referPageId);
    }

    public static void recordPageEnd() {
        if (sPageId != null) {
            StatisProxy.recordPageEnd(sPageId);
            sPageId = null;
        }
    }
}
