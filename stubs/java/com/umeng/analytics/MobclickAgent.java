package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics SDK, which cannot be had here. It sends nothing: each event is logged
 * and kept in memory, in the order given, as its id followed by its attributes, if any.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickStandIn";
	private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void onEvent(Context context, String id) {
		record(context, id);
	}

	public static void onEvent(Context context, String id, Map<String, String> attributes) {
		record(context, id + " " + attributes);
	}

	/** The events recorded so far. */
	public static List<String> events() {
		return new ArrayList<String>(events);
	}

	private static void record(Context context, String event) {
		if (context == null) {
			throw new IllegalArgumentException("no context for event " + event);
		}
		events.add(event);
		Log.i(TAG, event + (debugMode ? " (debug)" : ""));
	}
}
