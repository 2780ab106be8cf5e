/*
 * Holds the app name, which the copy share uses as the clipboard label.
 */
package com.fenralia.snsshare;

public class ShareDetailBean {

    private String appName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
