package com.fenralia.xszs.api.javascript;

/**
 * The page's setLeftItem argument: type "city" (data: city_name, url) or "empty".
 */
public class TitleBarLeftItemBean {
    public String type;
    public DataBean data;

    public String getType() {
        return type;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String city_name;
        public String url;

        public String getCity_name() {
            return city_name;
        }

        public String getUrl() {
            return url;
        }
    }
}
