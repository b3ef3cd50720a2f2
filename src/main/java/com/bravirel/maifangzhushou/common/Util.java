package com.bravirel.maifangzhushou.common;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Map;

/**
 * Application-wide helpers. init must run first, from the application's onCreate.
 */
public class Util {
	public static Application application;
	public static DateInfo date = new DateInfo();

	/**
	 * The API host, taken from the system property mfb.api.host.
	 */
	private static String apiHost() {
		return System.getProperty("mfb.api.host", "http://127.0.0.1:8080");
	}

	public static void init(Application app) {
		application = app;
	}

	/**
	 * host + path + "?" + the parameters joined with "&".
	 */
	public static String getUrl(Map<String, String> params, String path) {
		StringBuilder url = new StringBuilder(apiHost() + path);
		String separator = "?";
		for (Map.Entry<String, String> entry : params.entrySet()) {
			url.append(separator).append(entry.getKey()).append("=").append(entry.getValue());
			separator = "&";
		}
		return url.toString();
	}

	public static Intent jump(Context context, Class<?> cls) {
		return new Intent(context, cls);
	}

	public static void toast(String text) {
		Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
	}

	public static ProgressDialog createProgressDialog(Context context, String text) {
		return ProgressDialog.show(context, null, text);
	}

	public static void hideSoftInput(Activity activity) {
		keyboard(activity, false);
	}

	public static void showInputMethod(Activity activity) {
		keyboard(activity, true);
	}

	/**
	 * Shows or hides the keyboard for the focused view. The callers may run on a timer thread, so
	 * the work is posted to the UI thread.
	 */
	private static void keyboard(final Activity activity, final boolean show) {
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View focus = activity.getCurrentFocus();
				if (focus == null) {
					return;
				}
				InputMethodManager manager = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (show) {
					manager.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
				} else {
					manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
				}
			}
		});
	}

	/**
	 * Today's date, read at each call.
	 */
	public static class DateInfo {
		/** 1 to 12 */
		public int getMonth() {
			return Calendar.getInstance().get(Calendar.MONTH) + 1;
		}

		public int getDay() {
			return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		}
	}
}
