/*
 * Forwards analytics events to Umeng's MobclickAgent with RongApplication.mApp as the context, so
 * it needs RongApplication.onCreate to have run first.
 */
package com.bravirel.maifangzhushou.common;

import com.bravirel.maifangzhushou.base.RongApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MobclickAgentUtil {
	public static void onEvent(String id) {
		MobclickAgent.onEvent(RongApplication.mApp, id);
	}

	public static void onEvent(String id, HashMap<String, String> evenMap) {
		MobclickAgent.onEvent(RongApplication.mApp, id, evenMap);
	}
}
