/*
 * Holds one public url string.
 */
package com.fenralia.xszs.api.javascript;

public class SaveImageBean {
    public String url;
}
