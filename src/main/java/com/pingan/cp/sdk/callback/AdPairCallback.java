package com.pingan.cp.sdk.callback;

import com.pingan.cp.sdk.bean.AdData;

import java.util.List;

/**
 * Des: 获取广告列表回调<br>
 */
public interface AdPairCallback extends BaseCallback {
    /**
     * 两组广告列表回调
     *
     * @param contentAds 第一组广告列表
     * @param tabletAds  第二组广告列表
     */
    void onAdPairsLoaded(List<AdData> contentAds, List<AdData> tabletAds);
}
