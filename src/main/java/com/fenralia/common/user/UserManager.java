/*
 * Keeps one user in a static field and in the settings. loadUserInfo and saveUserInfo both end in
 * setUser, which keeps sUserInfo, userId and userName in step. sContext is set only by those two
 * methods. clearUserInfo wipes the settings only if one of them has run, and otherwise clears
 * memory alone.
 */
package com.fenralia.common.user;

import android.content.Context;
import android.text.TextUtils;

import com.fenralia.common.bean.UserInfoBean;
import com.fenralia.haofang.statsdk.sp.SharedPreferencesHelper;

/**
 * The logged-in user, in memory and in the settings (the token as "user_token", which
 * WelcomeActivity reads); loaded again at app start.
 */
public class UserManager {
    private static final String KEY_TOKEN = "user_token";
    private static final String KEY_ID = "user_id";
    private static final String KEY_NAME = "user_name";

    /**
     * These copy sUserInfo's id and name and are rewritten by every setUser. A direct write here
     * does not change sUserInfo.
     */
    public static String userId;
    public static String userName;
    private static UserInfoBean sUserInfo;
    /**
     * The application context is kept, so holding it does not keep a screen alive.
     */
    private static Context sContext;

    /**
     * Reads the saved user, if any; the Application calls it at start.
     */
    public static void loadUserInfo(Context context) {
        sContext = context.getApplicationContext();
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(sContext);
        String token = sp.getString(KEY_TOKEN, "");
        // The token alone decides whether a user exists; id and name may still be null.
        if (TextUtils.isEmpty(token)) {
            setUser(null);
            return;
        }
        UserInfoBean bean = new UserInfoBean();
        bean.token = token;
        bean.id = sp.getString(KEY_ID, null);
        bean.name = sp.getString(KEY_NAME, null);
        setUser(bean);
    }

    /**
     * A null bean keeps nothing.
     */
    public static void saveUserInfo(Context context, UserInfoBean bean) {
        // The context is kept even for a null bean, so a later clearUserInfo can reach the
        // settings.
        sContext = context.getApplicationContext();
        if (bean == null) {
            return;
        }
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(sContext);
        sp.putString(KEY_TOKEN, bean.token);
        sp.putString(KEY_ID, bean.id);
        sp.putString(KEY_NAME, bean.name);
        // The bean itself is kept, not a copy. Later changes to its fields show in getUserInfo but
        // are not saved.
        setUser(bean);
    }

    /**
     * The logged-in user, or null.
     */
    public static UserInfoBean getUserInfo() {
        return sUserInfo;
    }

    public static void clearUserInfo() {
        // Memory is cleared first, so getUserInfo returns null even when no context is known.
        setUser(null);
        if (sContext != null) {
            SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(sContext);
            // Empty strings, not removal: loadUserInfo reads an empty token as no user.
            sp.putString(KEY_TOKEN, "");
            sp.putString(KEY_ID, "");
            sp.putString(KEY_NAME, "");
        }
    }

    private static void setUser(UserInfoBean bean) {
        sUserInfo = bean;
        userId = bean != null ? bean.id : null;
        userName = bean != null ? bean.name : null;
    }
}
