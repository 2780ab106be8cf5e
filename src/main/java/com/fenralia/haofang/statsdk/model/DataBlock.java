/*
 * A plain holder with one list per kind of stored row: app actions, pages and events. Its getters
 * and setters return and store the lists themselves without copying. Any list may be null until
 * its setter is called.
 */
package com.fenralia.haofang.statsdk.model;

import java.util.List;

/**
 * What StaticsAgent.getDataBlock loads: the unsent app actions, pages and events.
 */
public class DataBlock {
    private List<AppAction> app_action;
    private List<Page> page;
    private List<Event> event;

    public List<AppAction> getApp_action() {
        return app_action;
    }

    public void setApp_action(List<AppAction> app_action) {
        this.app_action = app_action;
    }

    public List<Page> getPage() {
        return page;
    }

    public void setPage(List<Page> page) {
        this.page = page;
    }

    public List<Event> getEvent() {
        return event;
    }

    public void setEvent(List<Event> event) {
        this.event = event;
    }
}
