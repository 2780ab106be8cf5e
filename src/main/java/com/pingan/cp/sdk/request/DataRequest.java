package com.pingan.cp.sdk.request;

import java.util.Map;

/**
 * Device identity plus token and data only; no DeviceInfo snapshot, unlike TokenRequest.
 */
public class DataRequest extends DeviceIdentity {

	private String token;
	private String data;
	

	public DataRequest(String token, String data) {
		this.token = token;
		this.data = data;
	}

	@Override
	public Map<String, String> toMap() {
		Map<String, String> map = super.toMap();
		map.put("token", token);
		map.put("data", data);
		return map;
	}

}
