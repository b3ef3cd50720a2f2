package com.bravirel.maifangzhushou.activity;

import com.bravirel.maifangzhushou.receive.PushReceiver;

/**
 * Opened from the push notification: shows the link of the last push message.
 */
public class PushWebViewActivity extends WebViewActivity {
	@Override
	protected String getUrl() {
		return PushReceiver.url;
	}
}
