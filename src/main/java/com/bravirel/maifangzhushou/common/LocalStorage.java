/*
 * Keeps strings in one private SharedPreferences file. Each value is wrapped with its save time in
 * milliseconds and stored as JSON through one lazily created, shared Gson. set writes the wrapper,
 * get(key) returns the whole wrapper and get(key, default) returns only its data. Every method
 * reads Util.application, so that must be non-null first.
 */
package com.bravirel.maifangzhushou.common;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 本地字符串存储工具，利用SharePreference永久存储，配合Gson序列化
 */

public class LocalStorage {
	/**
	 * Stored form of a value: data holds the caller's string, and time holds the save moment as a
	 * millisecond count in text.
	 */
	public static class LocalStorageData{
		public String data;
		public String time;
	}
	private static final String fileNameString = "mfbLocalStorage";
	private static Gson gson = null;
	/**
	 * 存储一个字符串，同时记录存储时间
	 */
	public static void set(String key, String value) {
		LocalStorageData localStorageData = new LocalStorageData();
		localStorageData.data = value;
		localStorageData.time = System.currentTimeMillis()+"";
		String data = Bean2String(localStorageData);
		SharedPreferences sp = Util.application.getSharedPreferences(
				fileNameString, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, data);
		// commit blocks until the write finishes and returns whether it succeeded, unlike apply.
		editor.commit();
	}
	
	/**
	 * 获取一个LocalStorageData对象，可以有不同字段
	 */
	public static LocalStorageData get(String key) {
		SharedPreferences sp = Util.application.getSharedPreferences(
				fileNameString, Activity.MODE_PRIVATE);
		String dataString = sp.getString(key, "");
		LocalStorageData localStorageData = new LocalStorageData();
		// A missing key yields a wrapper with both fields empty rather than null.
		if(dataString.equals("")){
			localStorageData.time = "";
			localStorageData.data = "";
		}else {
			localStorageData = String2Bean(dataString);
		}
		return localStorageData;
	}
	
	/**
	 * 获取一个字符串对象
	 * @param defaultString 该key不存在时的默认值
	 */
	public static String get(String key,String defaultString) {
		SharedPreferences sp = Util.application.getSharedPreferences(
				fileNameString, Activity.MODE_PRIVATE);
		String data = sp.getString(key, defaultString);
		// A stored string equal to defaultString is returned unparsed. Any other stored text must
		// be the JSON wrapper, and its data is returned.
		if(!data.equals(defaultString)){
			data = String2Bean(data).data;
		}
		return data;
	}
	
	private static String Bean2String(LocalStorageData data) {
		if (gson == null) {
			gson = new Gson();
		}
		return gson.toJson(data);
	}



	private static LocalStorageData String2Bean(String data) {
		if (gson == null) {
			gson = new Gson();
		}
		return gson.fromJson(data, LocalStorageData.class);
	}
}
