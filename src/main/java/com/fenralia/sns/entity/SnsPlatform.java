package com.fenralia.sns.entity;

/**
 * The places a page can be shared to.
 */
public enum SnsPlatform {
    SMS,
    WEIXIN,
    WEIXIN_CIRCLE,
    COPY
}
