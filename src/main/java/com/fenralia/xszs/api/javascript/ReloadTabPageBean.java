/*
 * Holds a single public type string.
 */
package com.fenralia.xszs.api.javascript;

public class ReloadTabPageBean {
    public String type;
}
