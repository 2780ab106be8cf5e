/*
 * Turns a JSON response string into an AdResponse. The top-level token, expiry and request rate
 * are read first, then each object in the "adData" array becomes an AdData and is sorted into one
 * of three lists by its appidType.
 */
package com.pingan.cp.sdk.parser;

import android.text.TextUtils;

import com.pingan.cp.sdk.bean.AdData;
import com.pingan.cp.sdk.bean.AdResponse;
import com.pingan.cp.sdk.crypto.Crypto;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponseParser {

	/**
	 * "token" is read with getString, so a missing token throws JSONException and no AdResponse is
	 * returned. Every other field uses opt* and falls back to an empty string or 0.
	 */
	public AdResponse parseAdResponse(final String original) throws JSONException {
		JSONObject json = new JSONObject(original);
		AdResponse data = new AdResponse();
		data.token = json.getString("token");
		data.expireTime = json.optString("expireTime");
		data.requestRate = json.optLong("requestRate");
		// The three lists are created before the array is read, so they are empty rather than null
		// when "adData" is absent or empty.
		data.ads = new ArrayList<AdData>();
		data.type3Ads=new ArrayList<AdData>();
		data.type2Ads=new ArrayList<AdData>();
		JSONArray adArray = json.optJSONArray("adData");
		if (adArray != null && adArray.length() > 0) {
			for (int i = 0; i < adArray.length(); i++) {
				JSONObject adJson = adArray.optJSONObject(i);
				// Array entries that are not JSON objects are skipped without notice.
				if (adJson != null) {
					AdData ad = new AdData();
					ad.adKey = adJson.optString("adKey");
					if(!TextUtils.isEmpty(ad.adKey)){
						try {
							// If encryption throws, the trace is printed and the plain key read
							// from JSON stays in the ad.
							ad.adKey = Crypto.encryptAdKey(ad.adKey);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					ad.appId = adJson.optString("appId");
					ad.bannerUrl = adJson.optString("bannerUrl");
					ad.deepLink = adJson.optString("deepLink");
					ad.endDate = adJson.optString("endDate");
					ad.setMarketingUrl(adJson.optString("marketingUrl"));
					ad.appidType = adJson.optString("appidType");
					ad.adTime=adJson.optString("adTime");
					
					ad.iconUrl=adJson.optString("iconUrl");
					ad.adTitle=adJson.optString("adTitle");
					ad.adContent=adJson.optString("adContent");
					
					// "2" goes to type2Ads, "3" to type3Ads, and anything else, including "", goes
					// to ads; e.g. appidType "1" lands in ads.
					if("2".equals(ad.appidType)){
						data.type2Ads.add(ad);
					}else if("3".equals(ad.appidType)){
						data.type3Ads.add(ad);
					}else{
						data.ads.add(ad);
					}
				}
			}
		}
		return data;
	}
	
}
