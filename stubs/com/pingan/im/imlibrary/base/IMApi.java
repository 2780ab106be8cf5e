// Stand-in for the IM library's entry point (chat service login), which is not served: login only
// records the chat id, which WechatCenterFragment shows.
package com.pingan.im.imlibrary.base;

public class IMApi {
    private static final IMApi INSTANCE = new IMApi();
    private String loginChatId;

    public static IMApi getInstance() {
        return INSTANCE;
    }

    public void login(String chatId, LoginCallback callback) {
        loginChatId = chatId;
        if (callback != null) {
            callback.onLogin(chatId);
        }
    }

    public String getLoginChatId() {
        return loginChatId;
    }

    public interface LoginCallback {
        void onLogin(String chatId);
    }
}
