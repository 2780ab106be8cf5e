package com.fenralia.haofang.statsdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings (user token, page package MD5, ...), in one preferences file.
 */
public class SharedPreferencesHelper {
    private static final String PREF_NAME = "hf_settings";
    private final SharedPreferences preferences;

    private SharedPreferencesHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // No cached instance: Android already caches the preferences file per name.
    public static SharedPreferencesHelper getInstance(Context context) {
        return new SharedPreferencesHelper(context);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
