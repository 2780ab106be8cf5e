package com.fenralia.xszs.api.javascript;

/**
 * The page's setRightItem argument: type "msgcenter" (data: unread_count, url), "hyperlink"
 * (title, url), "generic" (title, jsfunc, jsparams) or "empty".
 */
public class TitleBarRightItemBean {
    public String type;
    public DataBean data;

    public String getType() {
        return type;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public int unread_count;
        public String url;
        public String title;
        public String jsfunc;
        public String jsparams;

        public int getUnread_count() {
            return unread_count;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getJsfunc() {
            return jsfunc;
        }

        public String getJsparams() {
            return jsparams;
        }
    }
}
