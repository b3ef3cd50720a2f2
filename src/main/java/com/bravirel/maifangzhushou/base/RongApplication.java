/*
 * Application entry point. It stores itself in the static mApp, installs itself as the default
 * uncaught-exception handler, prepares Util, and then starts JPush and Umeng with debug logging
 * off before calling super.onCreate.
 */
package com.bravirel.maifangzhushou.base;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bravirel.maifangzhushou.common.Util;
import com.umeng.analytics.MobclickAgent;

public class RongApplication extends Application implements
		Thread.UncaughtExceptionHandler {

	/**
	 * 应用Application的上下文
	 */
	public static RongApplication mApp;

	/**
	 * Only logs the throwable under the thread's name. No earlier default handler is kept or
	 * called.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("application erro", thread.getName(), ex);
	}

	@Override
	public void onCreate() {
		mApp = this;
		Thread.setDefaultUncaughtExceptionHandler(this);
		Util.init(this);
		JPushInterface.setDebugMode(false); // 设置开启日志,发布时请关闭日志
		MobclickAgent.setDebugMode(false);
		JPushInterface.init(this);
		super.onCreate();
	}

}
