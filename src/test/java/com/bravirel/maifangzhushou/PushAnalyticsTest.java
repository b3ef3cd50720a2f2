/*
 * Broadcasts push messages to the app and checks the notification it posts and the web page that
 * opening it shows, or that nothing is posted when the message has no extras. It also checks that
 * MobclickAgentUtil events land in MobclickAgent's in-memory event list. deliver sends the message
 * and idles the main looper so the receiver has run before the checks.
 */
package com.bravirel.maifangzhushou;

import static com.bravirel.maifangzhushou.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bravirel.maifangzhushou.activity.PushWebViewActivity;
import com.bravirel.maifangzhushou.common.MobclickAgentUtil;
import com.umeng.analytics.MobclickAgent;

import cn.jpush.android.api.JPushInterface;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushAnalyticsTest {

	private static NotificationManager deliver(String message) {
		Application app = RuntimeEnvironment.getApplication();
		// The JSON goes in the extra named message, under the proxy notification action.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED_PROXY).putExtra("message", message));
		shadowOf(Looper.getMainLooper()).idle();
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void pushWithLinkOpensItInTheWebView() throws Exception {
		NotificationManager manager = deliver(
				"{\"m_content\":{\"n_content\":\"房贷利率再降\",\"n_extras\":{\"url\":\"http://m.housing-helper.example/push/7\"}}}");
		// 100023 is the id the app posts these notifications under.
		Notification notification = shadowOf(manager).getNotification(100023);
		assertEquals("买房助手", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("房贷利率再降", notification.extras.getString(Notification.EXTRA_TEXT));

		// getSavedIntent returns the intent inside the PendingIntent, which launch then starts as
		// Android would.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		Activity web = TestSupport.launch(open);
		assertEquals(PushWebViewActivity.class, web.getClass());
		assertEquals("http://m.housing-helper.example/push/7",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("买房助手", text(web, R.id.title_word));
	}

	@Test
	public void pushWithoutExtrasPostsNothing() {
		// Without n_extras the app posts nothing at all, not even under another id.
		NotificationManager manager = deliver("{\"m_content\":{\"n_content\":\"没有链接\"}}");
		assertNull(shadowOf(manager).getNotification(100023));
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void eventsReachTheAnalyticsStandIn() {
		MobclickAgentUtil.onEvent("open_calculator");
		HashMap<String, String> attributes = new HashMap<String, String>();
		attributes.put("city", "北京");
		MobclickAgentUtil.onEvent("pick_city", attributes);
		assertTrue(MobclickAgent.events().contains("open_calculator"));
		// Attributes follow the id after a space, in the map's toString form.
		assertTrue(MobclickAgent.events().contains("pick_city {city=北京}"));
	}
}
