package com.pingan.cp.sdk.request;

import com.pingan.cp.sdk.SdkConfig;
import com.pingan.cp.sdk.bean.UserInfo;

import java.util.Map;

/**
 * Token request: device identity, token and data, plus qdDeviceId, user extras and a fresh
 * DeviceInfo snapshot.
 */
public class TokenRequest extends DeviceIdentity {

	private String token;
	private String data;
	private UserInfo extra;
	private String qdDeviceId; 

	public TokenRequest(String token, String data, UserInfo extra) {
		this.token = token;
		this.data = data;
		this.extra = extra;
		qdDeviceId = SdkConfig.qdDeviceId;
	}

	@Override
	public Map<String, String> toMap() {
		Map<String, String> map = super.toMap();
		map.put("token", token);
		map.put("data", data);
		map.put("qdDeviceId", qdDeviceId);
		// Extras and DeviceInfo are merged last, so a shared key overwrites the value put above.
		if(extra!=null){
			map.putAll(extra.toMap());
		}
		map.putAll(new DeviceInfo().toMap());
		return map;
	}

}
