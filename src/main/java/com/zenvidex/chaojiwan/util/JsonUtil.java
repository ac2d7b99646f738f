/*
 * Reads fields from org.json objects with fallbacks instead of exceptions, and wraps Gson for
 * typed conversion.
 */
package com.zenvidex.chaojiwan.util;

import org.json.JSONObject;

public class JsonUtil {
	
	/**
	 * A missing key, a null object or a value that getInt cannot coerce to an int, such as free
	 * text, gives defaultValue.
	 */
	public static int getIntOrDefault(JSONObject json, String key, int defaultValue) {
		int result = defaultValue;
		try {
			if (json != null && json.has(key)) {
				result = json.getInt(key);
			}			
		} catch (Exception e) {
			
		}
		
		return result;
	}	
	
	public static String getStringOrEmpty(JSONObject json, String key) {
		return getStringOrDefault(json, key, "");
	}
	
	public static String getStringOrDefault(JSONObject json, String key, String defaultValue) {
		String result = defaultValue;
		try {
			if (json != null && json.has(key)) {
				String temp = json.getString(key).trim();
				// A JSON null comes back from getString as the text null and is turned into an
				// empty string, not defaultValue.
				result = temp.equals("null") ? "" : temp;
			}			
		} catch (Exception e) {
			
		}
		
		return result;
	}

	/**
	 * Gson helpers; fromJson gives null for empty or malformed text.
	 */
	public static <T> T fromJson(String json, java.lang.reflect.Type type) {
		try {
			return new com.google.gson.Gson().fromJson(json, type);
		} catch (Exception e) {
			return null;
		}
	}

	public static String toJson(Object object) {
		return new com.google.gson.Gson().toJson(object);
	}
}
