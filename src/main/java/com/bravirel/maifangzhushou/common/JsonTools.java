package com.bravirel.maifangzhushou.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonTools {
	/**
	 * The object's keys with their values as strings; null when the text is not a JSON object.
	 */
	public static Map<String, String> toMap(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			Map<String, String> map = new HashMap<String, String>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, object.getString(key));
			}
			return map;
		} catch (JSONException e) {
			return null;
		}
	}
}
