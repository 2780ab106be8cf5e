/*
 * Holds one ad result report and flattens it into a string map with appId, requestTime, adKey and
 * result keys for Params' serialization.
 */
package com.pingan.cp.sdk.request;

import java.util.HashMap;
import java.util.Map;

public class AdResult extends Params {
	public boolean flag;
	public String appId; // 应用的appid
	public String adKey;
	public String requestTime;
	public String result;

	public AdResult() {
	}

	/**
	 * Copies the four reported fields; flag is not copied and stays false in the new instance.
	 */
	public AdResult(AdResult adStat) {
		appId = adStat.appId;
		adKey = adStat.adKey;
		requestTime = adStat.requestTime;
		result = adStat.result;

	}

	@Override
	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appId", appId);
		map.put("requestTime", requestTime);
		map.put("adKey", adKey);
		map.put("result", result);
		return map;
	}
}
