/*
 * Runs on IntentService's worker thread, taking queued Intents one at a time. When an Intent's
 * "userId" extra is non-empty, it is handed to getUserChatID, which subclasses implement.
 */
package com.pingan.im.imlibrary.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

public abstract class AbsInitIMAfterUserLoginService extends IntentService {

    public AbsInitIMAfterUserLoginService() {
        // This string names the worker thread.
        super("InitIMAfterUserLoginService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String userId = intent.getStringExtra("userId");
        if (!TextUtils.isEmpty(userId)) {
            getUserChatID(userId);
        }
    }

    public abstract void getUserChatID(String userId);

}
