package com.fenralia.common.bean;

/**
 * The logged-in user, as login and the page's setUserInfo give it.
 */
public class UserInfoBean {
    public String id;
    public String name;
    public String token;
}
