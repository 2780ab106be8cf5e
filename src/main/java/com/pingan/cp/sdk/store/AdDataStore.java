/*
 * A singleton that serializes a list of AdResult objects into one JSON-array string and stores it
 * as the banner result data in SdkPreferences.
 */
package com.pingan.cp.sdk.store;

import com.pingan.cp.sdk.request.AdResult;
import com.pingan.cp.sdk.prefs.SdkPreferences;
import com.tendcloud.tenddata.cj;

import java.util.List;

/**
 * Des: 广告数据存储<br>
 */
public class AdDataStore {

    private static final AdDataStore instance = new AdDataStore();

    private AdDataStore() {
    }

    public static synchronized AdDataStore getInstance() {
        return instance;
    }

    /**
     * 保存广告数据
     *
     * @param adResults 所有广告数据列表
     */
    public void saveAdData(List<AdResult> adResults) {
        StringBuilder sb = new StringBuilder();
        // Brackets are added only inside the loop, so an empty list stores an empty string rather
        // than "[]", while a single item gets both brackets. A null list throws at size().
        for (int i = 0; i < adResults.size(); i++) {
            AdResult adResult = adResults.get(i);
            if (i == 0) {
                sb.append("[");
            }
            sb.append(adResult.toJson());
            if (i != adResults.size() - 1) {
                sb.append(",");
            } else {
                sb.append("]");
            }
        }
        String adsString = sb.toString();
        SdkPreferences.getInstance().setBannerResultData(adsString);
        cj.d(false, "Saved data: %s", adsString);
    }
}
