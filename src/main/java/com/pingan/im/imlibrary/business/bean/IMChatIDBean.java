package com.pingan.im.imlibrary.business.bean;

import com.pingan.im.imlibrary.base.BaseBean;

/**
 * The user's chat id and name, as the server's chat-id answer gives them.
 */
public class IMChatIDBean extends BaseBean {
    private String user_name;
    private String wechat_id;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getWechat_id() {
        return wechat_id;
    }

    public void setWechat_id(String wechat_id) {
        this.wechat_id = wechat_id;
    }
}
