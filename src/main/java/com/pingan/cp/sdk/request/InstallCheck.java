/*
 * Reports whether the app for an ad key is installed. adKey and installed are passed in as given,
 * localip is read once at construction, and toMap sends the three as strings.
 */
package com.pingan.cp.sdk.request;

import com.tendcloud.tenddata.ch;

import java.util.HashMap;
import java.util.Map;

public class InstallCheck extends Params {

	private String adKey;
	private String localip;
	private String installed;

	public InstallCheck(String adKey, String installed) {
		this.adKey = adKey;
		this.localip = ch.g();
		this.installed = installed;
	}

	@Override
	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("adKey", adKey);
		map.put("localip", localip);
		map.put("installed", installed);
		return map;
	}
}
