package com.fenralia.common.uuid;

import android.content.Context;

import com.fenralia.haofang.statsdk.sp.SharedPreferencesHelper;
import com.fenralia.haofang.statsdk.statis.StatisProxy;

import java.util.HashMap;

/**
 * The hf_uuid that launch URIs carry, kept in the settings, and the app's tracking events, which
 * are recorded through the statistics.
 */
public class HfUuidStore {
    private static final String KEY_UUID = "hf_uuid";

    public static void setUuid(Context context, String uuid) {
        SharedPreferencesHelper.getInstance(context).putString(KEY_UUID, uuid);
    }

    public static String getUuid(Context context) {
        return SharedPreferencesHelper.getInstance(context).getString(KEY_UUID, "");
    }

    public static void onEventPa(String eventName) {
        StatisProxy.onEvent(eventName, null);
    }

    public static void trackEvent(String eventName, HashMap<String, String> parameter) {
        StatisProxy.onEvent(eventName, parameter);
    }
}
