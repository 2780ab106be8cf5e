/*
 * Gathers package name, test flag, screen size, device model, OS version, SDK version and hardware
 * identifiers into one request, on top of the deviceId and deviceType from DeviceIdentity. All
 * values are read once in the constructor from SdkConfig.context and helper calls, so
 * SdkConfig.context must be set before an AppInfo is built. toMap then adds them to the superclass
 * map.
 */
package com.pingan.cp.sdk.request;

import com.pingan.cp.sdk.SdkConfig;
import com.tendcloud.tenddata.ch;

import java.util.Map;

public class AppInfo extends DeviceIdentity {

	private String packageName;
	private String isTest;
	private String screenHeight;
	private String screenWidth;
	private String localip;
	private String deviceModel;
	private String osVersion;
	private String sdkVersion;
	private String deviceMac;
	private String imei;
	private String imsi;
	private String isYyb;
	private String androidid;

	public AppInfo() {
		packageName =SdkConfig.context.getPackageName();
		localip = ch.g();
		// Outside test mode isTest stays null, so the "isTest" key is then mapped to null.
		if(SdkConfig.isTestMode()) {
			isTest = "1";
		}
		screenWidth = String.valueOf(ch.m(SdkConfig.context));
		screenHeight = String.valueOf(ch.n(SdkConfig.context));
		deviceModel = ch.a();
		osVersion = ch.c();
		// Same literal as DeviceInfo.sdkVersion; change both together.
		sdkVersion = "1.0.2-1";
		deviceMac = ch.r(SdkConfig.context);
		imei = ch.e(SdkConfig.context);
		imsi = ch.g(SdkConfig.context);
		androidid = ch.f(SdkConfig.context);
	}

	/**
	 * Runs the full constructor first and only then sets isYyb; with the no-arg constructor isYyb
	 * stays null.
	 */
	public AppInfo(String isYyb) {
		this();
		this.isYyb = isYyb;
	}

	@Override
	public Map<String, String> toMap() {
		Map<String, String> map = super.toMap();
		map.put("packageName", packageName);
		map.put("localip", localip);
		map.put("isTest", isTest);
		map.put("screenWidth", screenWidth);
		map.put("screenHeight", screenHeight);
		map.put("deviceModel", deviceModel);
		map.put("osVersion", osVersion);
		map.put("sdkVersion", sdkVersion);
		map.put("deviceMac", deviceMac);
		map.put("imei", imei);
		map.put("imsi", imsi);
		map.put("androidid", androidid);
		map.put("isYyb", isYyb);
		return map;
	}

}
