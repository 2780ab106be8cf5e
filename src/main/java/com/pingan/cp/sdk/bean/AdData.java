/*
 * A serializable ad record whose public fields are set by callers; only the marketing link sits
 * behind accessors. getMarketingUrl rebuilds its result on every call. When both a marketing link
 * and a deep link are present, it checks whether the deep link resolves to an activity and
 * decrypts the ad key through Crypto. It then encrypts an InstallCheck of key and install flag
 * under a fresh password and appends the encrypted data, the encrypted password and the flag as
 * query parameters. SdkConfig.context must be set before the call.
 */
package com.pingan.cp.sdk.bean;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pingan.cp.sdk.SdkConfig;
import com.pingan.cp.sdk.crypto.Crypto;
import com.pingan.cp.sdk.request.InstallCheck;
import com.tendcloud.tenddata.cj;

import java.io.Serializable;

/**
 * Des: 广告数据<br>
 */
public class AdData implements Serializable {

    /**
     * 广告appid
     */
    public String appId;
    /**
     * 广告标题
     */
    public String adTitle;
    /**
     * 广告描述
     */
    public String adContent;
    /**
     * 过期时间
     */
    public String endDate;
    /**
     * 日期
     */
    public String adTime;
    /**
     * 广告图片URL
     */
    public String bannerUrl;
    /**
     * 广告icon
     */
    public String iconUrl;
    /**
     * 广告跳转地址
     */
    public String deepLink;
    /**
     * 广告key
     */
    public String adKey;
    /**
     * appid类型
     */
    public String appidType;
    /**
     * 广告推广链接
     */
    private String marketingUrl;

    public String getMarketingUrl() {
        // Works on a local copy, so the stored link is never changed and each call starts again
        // from the raw value with a new password.
        String marketingUrl = this.marketingUrl;
        // 推广链接和deep link都不为空时才追加加密参数
        if (!TextUtils.isEmpty(marketingUrl) && !TextUtils.isEmpty(deepLink)) {
            Uri deepLinkUri = Uri.parse(deepLink);
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(deepLinkUri);
            ComponentName component = intent.resolveActivity(SdkConfig.context.getPackageManager());
            // The install flag is "1" when some activity can handle the deep link and "2"
            // otherwise.
            String installed = component != null ? "1" : "2";
            String adKey = this.adKey;
            if (!TextUtils.isEmpty(adKey)) {
                try {
                    // If decryption throws, the key that is still encrypted goes into the
                    // InstallCheck instead.
                    adKey = Crypto.decryptAdKey(adKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            InstallCheck installCheck = new InstallCheck(adKey, installed);
            String password = Crypto.generatePassword();
            String accessData = null;
            String accessKey = null;
            try {
                accessData = Crypto.encryptParams(installCheck, password);
                accessKey = Crypto.encryptKey(password);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Parameters are appended only when both encryptions give non-empty text; otherwise
            // the raw marketing link is returned.
            if (!TextUtils.isEmpty(accessData) && !TextUtils.isEmpty(accessKey)) {
                Uri marketingUri = Uri.parse(marketingUrl).buildUpon().appendQueryParameter("access_data", accessData)
                        .appendQueryParameter("access_key", accessKey)
                        .appendQueryParameter("installed", installed).build();
                marketingUrl = marketingUri.toString();
            }
        }
        cj.d(false, "marketingUrl: %s", marketingUrl);
        return marketingUrl;
    }

    public void setMarketingUrl(String marketingUrl) {
        this.marketingUrl = marketingUrl;
    }
}
