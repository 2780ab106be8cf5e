/*
 * Has the same fields as Event except event_name, and adds page_end_time for when the page was
 * left. Each field has a plain getter and setter. Times are kept as formatted strings.
 */
package com.fenralia.haofang.statsdk.model;

import java.util.List;

/**
 * A page visit (an activity or a fragment page), stored as JSON in the second column.
 */
public class Page {
    private String page_id;
    private String referer_page_id;
    private String uid;
    private String city_id;
    private String action_time;
    /**
     * This stays null until the page is stored at its end.
     */
    private String page_end_time;
    /**
     * This may be null when no page parameter was recorded.
     */
    private List<KeyValueBean> parameter;

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public String getReferer_page_id() {
        return referer_page_id;
    }

    public void setReferer_page_id(String referer_page_id) {
        this.referer_page_id = referer_page_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getAction_time() {
        return action_time;
    }

    public void setAction_time(String action_time) {
        this.action_time = action_time;
    }

    public String getPage_end_time() {
        return page_end_time;
    }

    public void setPage_end_time(String page_end_time) {
        this.page_end_time = page_end_time;
    }

    public List<KeyValueBean> getParameter() {
        return parameter;
    }

    public void setParameter(List<KeyValueBean> parameter) {
        this.parameter = parameter;
    }
}
