package com.fenralia.xszs.api.javascript;

/**
 * Holds one public content string.
 */
public class SaveImageFromBase64StringBean {
    public String content;
}
