/*
 * An eagerly created singleton over bx storage with named entries for the xor prefix, token,
 * expiry time, ad data, banner result data, event data and the last ad fetch time. Creating it
 * reads SdkConfig.context, so that context must be set before the first use of this class. This
 * includes indirect use through SdkKeys' static block.
 */
package com.pingan.cp.sdk.prefs;

import com.pingan.cp.sdk.SdkConfig;
import com.tendcloud.tenddata.bx;

/**
 * Des: 存储结果<br>
 */
public class SdkPreferences extends bx {

    private static final SdkPreferences instance = new SdkPreferences();

    private SdkPreferences() {
        super(SdkConfig.context, "");
        // Runs on every construction, so the prefix entry is rewritten each time the process loads
        // this class, before SdkKeys can read it.
        setXorPrefix("");
    }

    public static SdkPreferences getInstance() {
        return instance;
    }

    public void setXorPrefix(String appKey) {
        putString("xor_prefix", appKey);
    }

    public String getXorPrefix() {
        return getString("xor_prefix", "");
    }

    public void setToken(String token) {
        putString("token", token);
    }

    public String getToken() {
        return getString("token", "");
    }

    public void setExpireTime(String expireTime) {
        putString("expireTime", expireTime);
    }

    public String getExpireTime() {
        return getString("expireTime", "");
    }

    public void setBannerResultData(String data) {
        putString("banner_result_data", data);
    }

    public String getAdData() {
        return getString("ad_data", "");
    }

    public void setAdData(String adData) {
        putString("ad_data", adData);
    }

    public void setEventData(String eventData) {
        putString("event_data", eventData);
    }

    public void setLastGetAdTime(long lastGetAdTime) {
        putLong("last_get_ad_time", lastGetAdTime);
    }
}
