package com.pingan.im.imlibrary.util;

import android.app.Activity;

import com.fenralia.common.util.ActivityStack;
import com.fenralia.haofang.statsdk.sp.SharedPreferencesHelper;

/**
 * Keeps the logged-in user's chat id in the app's preferences. The callers pass no Context, so the
 * preferences are reached through the open screen (ActivityStack); with no screen open there is
 * nothing to read or write.
 */
public class IMSpUtil {

    public static String getLoginUserChatId() {
        SharedPreferencesHelper preferences = preferences();
        return preferences == null ? null : preferences.getString(IMConstants.IM_USER_CHAT_ID);
    }

    public static void saveLoginUserChatId(String chatId) {
        SharedPreferencesHelper preferences = preferences();
        if (preferences != null) {
            preferences.putString(IMConstants.IM_USER_CHAT_ID, chatId);
        }
    }

    private static SharedPreferencesHelper preferences() {
        Activity top = ActivityStack.getInstance().getTop();
        return top == null ? null : SharedPreferencesHelper.getInstance(top);
    }
}
