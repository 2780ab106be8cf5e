/*
 * Builds the app-level request map: device identity, appId, test flag, qdDeviceId, feed count,
 * user extras, and a DeviceInfo snapshot taken fresh on every toMap call.
 */
package com.pingan.cp.sdk.request;

import com.pingan.cp.sdk.SdkConfig;
import com.pingan.cp.sdk.bean.UserInfo;

import java.util.Map;

public class AppRequest extends DeviceIdentity {

	private String appId;
	private String isTest;
	private String qdDeviceId;
	private UserInfo extra;
	private int feedsNum;
	
    public AppRequest(UserInfo extra){
    	this.extra = extra;
		appId = SdkConfig.appId;
		qdDeviceId = SdkConfig.qdDeviceId;
		if(SdkConfig.isTestMode()) {
			isTest = "1";
		}
    }
    public AppRequest(UserInfo extra,int feedsNum){
    	this(extra);
    	this.feedsNum = feedsNum;
    }
    
	/**
	 * Sets only appId; isTest, qdDeviceId and extra stay null and feedsNum stays 0.
	 */
	public AppRequest(String appId) {
		this.appId = appId;
	}

	@Override
	public Map<String, String> toMap() {
		Map<String, String> map = super.toMap();
		map.put("appId", appId);
		map.put("isTest", isTest);
		map.put("qdDeviceId", qdDeviceId);
		map.put("feedsNum", String.valueOf(feedsNum));
		// Extras are merged after the fixed keys and DeviceInfo last, so on a shared key the later
		// value wins.
		if(extra!=null){
			map.putAll(extra.toMap());
		}
		map.putAll(new DeviceInfo().toMap());
		return map;
	}

}
