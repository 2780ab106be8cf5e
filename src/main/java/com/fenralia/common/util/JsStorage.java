/*
 * Process-wide singleton over a private SharedPreferences file that reads and writes string
 * values, with each write committed synchronously.
 */
package com.fenralia.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用来保存和h5交互的数据
 */
public class JsStorage {
    private final String prefName = "js";
    private static SharedPreferences preferences;
    private static JsStorage instance;
    private JsStorage(Context context) {
        // Only the first context passed to getInstance opens the file; later contexts are ignored.
        preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public synchronized static JsStorage getInstance(Context context) {
        if (instance == null)
            instance = new JsStorage(context);
        return instance;
    }

    public void put(String key, String value) {
        synchronized (preferences) {
            // commit writes before returning, and the lock on the shared preferences object orders
            // this write against the other methods.
            preferences.edit().putString(key, value).commit();
        }
    }

    public String getString(String key, String defValue) {
        synchronized (preferences) {
            return preferences.getString(key, defValue);
        }
    }

    public void remove(String key) {
        synchronized (preferences) {
            preferences.edit().remove(key).commit();
        }
    }

    public void clear() {
        synchronized (preferences) {
            preferences.edit().clear().commit();
        }
    }

    public int size() {
        synchronized (preferences) {
            // Counts every key in the file, whatever its value type.
            return preferences.getAll().size();
        }
    }


}
