package com.fenralia.common.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenralia.common.user.UserManager;
import com.fenralia.common.util.ActivityStack;

/**
 * Sent when the server refuses the user's token; BaseActivity registers it while in the
 * foreground.
 */
public class TokenInvalidReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN_INVALID = "com.fenralia.common.ACTION_TOKEN_INVALID";

    @Override
    public void onReceive(Context context, Intent intent) {
        UserManager.clearUserInfo();
        // Every open screen closes and the login screen opens alone (named by class name: this
        // library does not know the app's classes).
        ActivityStack.getInstance().finishAll();
        Intent login = new Intent().setClassName(context, "com.fenralia.xszs.LoginActivity");
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.getApplicationContext().startActivity(login);
    }
}
