package com.fenralia.common.event;

/**
 * EventBus message about system messages: SYSTEM_MSG_REFRESH asks for the categories again,
 * HOME_SYSTEM_MSG_REFRESH carries the unread total for the message tab.
 */
public class HomeMessageEvent {
    private String type;
    public int unreadCount;

    public HomeMessageEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
