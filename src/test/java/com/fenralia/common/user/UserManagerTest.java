/*
 * Checks the user's life cycle in preferences. UserManager.loadUserInfo reads the values under
 * user_token, user_id and user_name into getUserInfo and the static userId. A token-invalid intent
 * handled by TokenInvalidReceiver clears both and the stored token, so a later load finds no user.
 */
package com.fenralia.common.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.fenralia.common.bean.UserInfoBean;
import com.fenralia.common.boardcast.TokenInvalidReceiver;
import com.fenralia.haofang.statsdk.sp.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void savedUserIsLoadedAtStartAndTokenInvalidClearsIt() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(app);
        sp.putString("user_token", "t1"); // left by an earlier run
        sp.putString("user_id", "7");
        sp.putString("user_name", "li");

        UserManager.loadUserInfo(app); // as XszsApplication does at start
        UserInfoBean user = UserManager.getUserInfo();
        assertEquals("7 li t1", user.id + " " + user.name + " " + user.token);
        assertEquals("7", UserManager.userId);

        // onReceive is called directly, so no broadcast delivery or looper run is needed.
        new TokenInvalidReceiver().onReceive(app, new Intent(TokenInvalidReceiver.ACTION_TOKEN_INVALID));
        assertNull(UserManager.getUserInfo());
        assertNull(UserManager.userId);
        assertEquals("", sp.getString("user_token", "")); // WelcomeActivity opens the login next

        // After the receiver has cleared the token, loading again still yields no user.
        UserManager.loadUserInfo(app);
        assertNull(UserManager.getUserInfo());
    }
}
