/*
 * Holds one ad statistics record (ad key, access type, fetch and show times, show count) and
 * flattens it through toMap for Params' JSON or query-string output.
 */
package com.pingan.cp.sdk.request;

import java.util.HashMap;
import java.util.Map;

public class AdStats extends Params {
	public boolean flag;
	public String appId; // 应用的appid
	public String adKey;
	public String createTime;
	public String accessType;
	public String getAdtime;// 请求的时间
	public String showAdtime;// 展示的时间
	public String showTimes;// 展示的次数

	public AdStats() {
	}

	/**
	 * Copies every field except flag, which stays false in the copy.
	 */
	public AdStats(AdStats adStat) {
		appId = adStat.appId;
		adKey = adStat.adKey;
		createTime = adStat.createTime;
		accessType = adStat.accessType;
		getAdtime = adStat.getAdtime;
		showAdtime = adStat.showAdtime;
		showTimes = adStat.showTimes;
	}

	/**
	 * All seven keys are always present, and a null field goes in as a null value; flag is never
	 * included.
	 */
	@Override
	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appId", appId);
		map.put("createTime", createTime);
		map.put("adKey", adKey);
		map.put("accessType", accessType);
		map.put("getAdtime", getAdtime);
		map.put("showAdtime", showAdtime);
		map.put("showTimes", showTimes);
		return map;
	}
}
