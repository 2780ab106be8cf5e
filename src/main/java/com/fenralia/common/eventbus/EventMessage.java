package com.fenralia.common.eventbus;

/**
 * EventBus message that asks a tab page to reload; name says which one.
 */
public class EventMessage {
    public String name;

    public EventMessage(String name) {
        this.name = name;
    }
}
