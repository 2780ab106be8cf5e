/*
 * Base for every request type: subclasses supply toMap, and toJson or toString render that map as
 * a JSON object or as an ampersand-joined key=value string.
 */
package com.pingan.cp.sdk.request;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public abstract class Params {

	/**
	 * Any failure, such as text that is not a JSON object, yields null instead of an exception;
	 * toJson reads null as "not JSON".
	 */
	private static JSONObject parseObject(String json) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(json);
		} catch (Exception e) {
		}
		return obj;
	}

	private static JSONArray parseArray(String json) {
		JSONArray obj = null;
		try {
			obj = new JSONArray(json);
		} catch (Exception e) {
		}
		return obj;
	}

	public abstract Map<String, String> toMap();

	/**
	 * An empty map yields "" and a JSONException yields null. A value that parses as a JSON object
	 * or array is nested as such, and others stay strings; e.g. data "{"a":1}" becomes a nested
	 * object, while "abc" stays a string.
	 */
	public String toJson() {
		Map<String, String> map = toMap();
		if (map.isEmpty()) {
			return "";
		}

		JSONStringer stringer = new JSONStringer();
		try {
			stringer.object();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String value = entry.getValue(); 
				// 值本身是JSON时按对象或数组嵌入
				Object obj = value;
				JSONObject jsonObject = parseObject(value);
				if (jsonObject == null) {
					JSONArray array = parseArray(value);
					if (array != null) {
						obj = array;
					}
				} else {
					obj = jsonObject;
				}
				stringer.key(entry.getKey()).value(obj);
			}
			stringer.endObject();
			return stringer.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public String toString() {
		Map<String, String> map = toMap();
		if (map.isEmpty()) {
			return "";
		}

		StringBuilder builder = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();

		// Values are appended as they are and in HashMap order; e.g. a=1, b=2 gives "a=1&b=2" or
		// "b=2&a=1", and a null value prints as "null".
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			builder.append(entry.getKey()).append('=').append(entry.getValue());
			if (iterator.hasNext())
				builder.append("&");
		}

		return builder.toString();
	}

}
