/*
 * A plain holder that ShareHelper reads at share time. SMS uses the content and link, WeChat uses
 * the title, content, link and icon resource, and copy uses the link with the detail bean's app
 * name as its label.
 */
package com.fenralia.snsshare;

/**
 * What is shared: title, text, the page link and the icon (the resource is the WeChat thumb; the
 * URL is only kept).
 */
public class ShareBean {

    /**
     * Defaults to 0 when never set; decodeResource returns null for that id, and the WeChat
     * message is then sent without a thumbnail.
     */
    private int shareIconResId;
    private String shareIconUrl;
    private String shareWebUrl;
    private String shareContent;
    private String shareTitle;
    private ShareDetailBean shareDetailBean;

    public int getShareIconResId() {
        return shareIconResId;
    }

    public void setShareIconResId(int shareIconResId) {
        this.shareIconResId = shareIconResId;
    }

    public void setShareIconUrl(String shareIconUrl) {
        this.shareIconUrl = shareIconUrl;
    }

    public String getShareWebUrl() {
        return shareWebUrl;
    }

    public void setShareWebUrl(String shareWebUrl) {
        this.shareWebUrl = shareWebUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    /**
     * A null content or link is concatenated into the SMS text as the word null.
     */
    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public ShareDetailBean getShareDetailBean() {
        return shareDetailBean;
    }

    public void setShareDetailBean(ShareDetailBean shareDetailBean) {
        this.shareDetailBean = shareDetailBean;
    }
}
