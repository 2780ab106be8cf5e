package com.pingan.cp.sdk.callback;

import com.pingan.cp.sdk.bean.AdData;

import java.util.List;

/**
 * Des: 获取广告列表回调<br>
 */
public interface AdListCallback extends BaseCallback {
    /**
     * 广告列表回调
     *
     * @param contentAds 广告列表
     */
    void onAdsLoaded(List<AdData> contentAds);
}
