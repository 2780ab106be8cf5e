package com.fenralia.haofang.statsdk.model;

/**
 * An app state change (start, exit, ...), stored as JSON in the first column.
 */
public class AppAction {
    private String action_time;
    private String app_action_type;

    public String getAction_time() {
        return action_time;
    }

    public void setAction_time(String action_time) {
        this.action_time = action_time;
    }

    public String getApp_action_type() {
        return app_action_type;
    }

    public void setApp_action_type(String app_action_type) {
        this.app_action_type = app_action_type;
    }
}
