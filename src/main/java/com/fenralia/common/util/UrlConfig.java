/*
 * Builds file URLs for local HTML pages under assetRoot, which callers set; a null root is
 * concatenated as the text null.
 */
package com.fenralia.common.util;

public class UrlConfig {
    public static String assetRoot;
    public static String getHomeUrl() {
        return "file:///" + assetRoot + "/page/ztxs/home.html";
    }
    public static String getMyUrl() {
        return "file:///" + assetRoot + "/page/ztxs/my.html";
    }
    public static String getProjectUrl() {
        return "file:///" + assetRoot + "/page/ztxs/project.html";
    }
    public static String getJsApiTestUrl() {
        return "file:///android_asset/JSAPITest.html";
    }

    /**
     * Plain holder read through getCustomRoot; the URL getters do not use it.
     */
    private static String customRoot;
    public static void setCustomRoot(String customRoot) {
        UrlConfig.customRoot = customRoot;
    }

    public static String getCustomRoot() {
        return UrlConfig.customRoot;
    }

    private static String statsUrl = "http://stats.example";

}
