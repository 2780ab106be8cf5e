/*
 * Share details: content, title, image, download URL, page ids and a type, all public strings.
 */
package com.fenralia.xszs.api.javascript;

public class ShareInfoBean {
    public String content;
    public String title;

    public String img;
    public String downUrl;
    public String H5pageId;
    public String H5referPageId;
    public String type;
}
