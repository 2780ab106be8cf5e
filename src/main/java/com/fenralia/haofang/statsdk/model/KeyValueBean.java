/*
 * A mutable key and value pair of strings. The empty constructor lets code create an instance
 * first and fill it through the setters, as JSON parsers do.
 */
package com.fenralia.haofang.statsdk.model;

/**
 * One parameter of a page or an event.
 */
public class KeyValueBean {
    private String key;
    private String value;

    public KeyValueBean() {
    }

    public KeyValueBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
