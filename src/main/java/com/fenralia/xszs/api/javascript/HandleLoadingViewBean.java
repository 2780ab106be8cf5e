/*
 * Holds one public string field, show.
 */
package com.fenralia.xszs.api.javascript;

public class HandleLoadingViewBean {
    public String show;
}
