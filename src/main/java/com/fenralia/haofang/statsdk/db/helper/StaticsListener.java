package com.fenralia.haofang.statsdk.db.helper;

/**
 * Supplies the user and city that DataConstruct writes into each page and event.
 */
public interface StaticsListener {
    String getUserId();

    String getCityId();
}
