/*
 * Base for requests that identify the device. The constructor computes deviceId once from three
 * device identifiers and sets deviceType, and toMap starts a new map with these two keys that
 * subclasses extend.
 */
package com.pingan.cp.sdk.request;

import android.text.TextUtils;

import com.pingan.cp.sdk.SdkConfig;
import com.tendcloud.tenddata.ch;
import com.tendcloud.tenddata.ck;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceIdentity extends Params {

	private String deviceId; // 设备号
	private String deviceType; // 设备类型: A=android

	public DeviceIdentity() {
		deviceId = generateDeviceId();
		deviceType = "A";
	}

	// 由 imei-mac-androidId 经 ck.c 处理后加前缀 3 得到
	private static String generateDeviceId() {
		StringBuilder src = new StringBuilder();
		String imei = ch.e(SdkConfig.context);
		// A missing value becomes empty but its dash is still appended, so the input always has
		// two separators, e.g. "--" when all three are empty.
		src.append(TextUtils.isEmpty(imei) ? "" : imei);
		src.append("-");
		String mac = ch.r(SdkConfig.context);
		src.append(TextUtils.isEmpty(mac) ? "" : mac);
		src.append("-");
		String android_id = ch.f(SdkConfig.context);
		src.append(TextUtils.isEmpty(android_id) ? "" : android_id);

		String dest = ck.c(src.toString());
		return String.format(Locale.getDefault(), "%d%s", 3, dest);
	}

	@Override
	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("deviceId", deviceId);
		map.put("deviceType", deviceType);
		return map;
	}

}
