/*
 * Snapshots device and app state into a flat string map: telephony and network identifiers,
 * locale, screen, battery, storage, CPU, memory, app name and version, and the SDK version. Every
 * value is read once in the constructor from SdkConfig.context and helper calls, so fresh readings
 * need a new instance; AppRequest and TokenRequest each build one per toMap call. Non-string
 * readings are converted to text up front, so toMap only copies strings.
 */
package com.pingan.cp.sdk.request;

import com.pingan.cp.sdk.SdkConfig;
import com.tendcloud.tenddata.cf;
import com.tendcloud.tenddata.ch;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceInfo extends Params {

	private String mobile; // 手机号
	private String imei; // 国际移动设备识别码
	private String imsi; // 国际移动用户识别码
	private String operator; // 运营商
	private String mcc; // 移动国家代码
	private String mnc; // 移动网络代码
	private String deviceModel;// 设备型号
	private String deviceFirm;// 设备厂商
	private String deviceMac;// mac 地址
	private String startTime;// 启动时间yyyyMMddHHmmss
	private String country; // 系统配置,地区
	private String language;// 系统配置,语言
	private String timeZone;// 系统配置,时区
	private String screenWidth; // 屏幕宽
	private String screenHeight;// 屏幕高
	private String ip;// IP地址
	private String batteryStatus;// 电池电量
	private String stateCharge;// 是否正在充电
	private String diskCapacity; // 硬盘大小
	private String diskSpace; // 可用空间
	private String osVersion; // 系统版本
	private String isPrison; // 是否越狱
	private String isDebug;// 是否被调试
	private String appName;// 应用名称
	private String appVersion;// 应用版本
	private String sdkVersion;// SDK版本
	private String netType;// 网络类型
	private String wifiSsid;// wifi 名称
	private String wifiBssid; // Wifi地址
	private String wifiIp;// Wifi的ip地址
	private String cpuType;// CPU类型
	private String cpuCore;// CPU核心数
	private String cpuHz;// CPU频率
	private String ram;// 内存大小
	private String sdcard;
	private String isPhone;
	private String androidid;//androidId


	/**
	 * Most readings take SdkConfig.context, so it must be set before construction.
	 */
	public DeviceInfo() {
		mobile = ch.d(SdkConfig.context);
		imei = ch.e(SdkConfig.context);
		imsi = ch.g(SdkConfig.context);
		operator = ch.h(SdkConfig.context);
		mcc = ch.j(SdkConfig.context);
		mnc = ch.k(SdkConfig.context);
		deviceModel = ch.a();
		deviceFirm = ch.b();
		deviceMac = ch.r(SdkConfig.context);
		// The long is passed to new Date, which reads it as milliseconds since the epoch, and is
		// written as a 14-character yyyyMMddHHmmss string in the default locale.
		startTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
				.format(new Date(ch.h()));
		country = ch.d();
		language = ch.e();
		timeZone = ch.f();
		screenWidth = String.valueOf(ch.m(SdkConfig.context));
		screenHeight = String.valueOf(ch.n(SdkConfig.context));
		ip = ch.g();
		// String.valueOf turns these readings into text; if a reading is an object that is null,
		// the field becomes the text "null" rather than a missing value.
		batteryStatus = String.valueOf(ch.u(SdkConfig.context));
		stateCharge = String.valueOf(ch.v(SdkConfig.context));
		diskCapacity = ch.i();
		diskSpace = ch.j();
		osVersion = ch.c();
		isPrison = String.valueOf(ch.k());
		isDebug = String.valueOf(ch.p(SdkConfig.context));
		appName = cf.b(SdkConfig.context);
		appVersion = cf.a(SdkConfig.context);
		sdkVersion = "1.0.2-1";
		netType = String.valueOf(ch.q(SdkConfig.context));
		wifiSsid = ch.s(SdkConfig.context);
		wifiBssid = ch.t(SdkConfig.context);
		wifiIp = ch.w(SdkConfig.context);
		cpuType = ch.l();
		cpuCore = String.valueOf(ch.n());
		cpuHz = ch.m();
		ram = ch.o(SdkConfig.context);
		sdcard = ch.o();
		// The boolean is sent as a code, "2" for true and "1" for false, rather than as "true" or
		// "false".
		isPhone = ch.y(SdkConfig.context) ? "2" : "1";
		// This is the same call DeviceIdentity uses as one input to deviceId, so a request map
		// carries both the raw value and the derived deviceId.
		androidid=ch.f(SdkConfig.context);

	}

	/**
	 * Each field is put under a key equal to its own name, giving 37 entries; a field left null by
	 * its reading is mapped to null.
	 */
	@Override
	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();

		map.put("mobile", mobile);
		map.put("imei", imei);
		map.put("imsi", imsi);
		map.put("operator", operator);
		map.put("mcc", mcc);
		map.put("mnc", mnc);
		map.put("deviceModel", deviceModel);
		map.put("deviceFirm", deviceFirm);
		map.put("deviceMac", deviceMac);
		map.put("startTime", startTime);
		map.put("country", country);
		map.put("language", language);
		map.put("timeZone", timeZone);
		map.put("screenWidth", screenWidth);
		map.put("screenHeight", screenHeight);
		map.put("ip", ip);
		map.put("batteryStatus", batteryStatus);
		map.put("stateCharge", stateCharge);
		map.put("diskCapacity", diskCapacity);
		map.put("diskSpace", diskSpace);
		map.put("osVersion", osVersion);
		map.put("isPrison", isPrison);
		map.put("isDebug", isDebug);
		map.put("appName", appName);
		map.put("appVersion", appVersion);
		map.put("sdkVersion", sdkVersion);
		map.put("netType", netType);
		map.put("wifiSsid", wifiSsid);
		map.put("wifiBssid", wifiBssid);
		map.put("wifiIp", wifiIp);
		map.put("cpuType", cpuType);
		map.put("cpuCore", cpuCore);
		map.put("cpuHz", cpuHz);
		map.put("ram", ram);
		map.put("sdcard", sdcard);
		map.put("isPhone", isPhone);
		map.put("androidid", androidid);

		return map;
	}
}
