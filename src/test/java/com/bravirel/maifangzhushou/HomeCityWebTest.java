/*
 * Covers the home banner, the city picker, the rate cache and the web page, with the app pointed
 * at the test API server. City changes go through CityActivity's result as IndexActivity would
 * receive it. The cache is seeded by writing LocalStorage's preferences file directly.
 */
package com.bravirel.maifangzhushou;

import static com.bravirel.maifangzhushou.TestSupport.click;
import static com.bravirel.maifangzhushou.TestSupport.next;
import static com.bravirel.maifangzhushou.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.bravirel.maifangzhushou.activity.CityActivity;
import com.bravirel.maifangzhushou.activity.IndexActivity;
import com.bravirel.maifangzhushou.activity.WebViewActivity;
import com.bravirel.maifangzhushou.common.LocalStorage;
import com.bravirel.maifangzhushou.fragments.CityView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeCityWebTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.useApiServer();
	}

	private static Activity home() {
		Activity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// The banner loads asynchronously, so the helper waits for the rate field before handing
		// the activity back.
		TestSupport.waitFor("the rates banner", () -> text(home, R.id.baifen).length() > 0);
		return home;
	}

	/** Picks the named city in CityActivity and returns what it hands back. */
	private static Intent pick(Activity cityActivity, String name) {
		ListView list = (ListView) cityActivity.findViewById(R.id.mainlist);
		for (int i = 0; i < list.getCount(); i++) {
			if (((CityActivity.cityData) list.getItemAtPosition(i)).cityName.equals(name)) {
				// A click on a row must finish CityActivity with RESULT_OK; the returned intent is
				// what IndexActivity would receive.
				list.performItemClick(null, i, i);
				assertTrue(cityActivity.isFinishing());
				assertEquals(Activity.RESULT_OK, shadowOf(cityActivity).getResultCode());
				return shadowOf(cityActivity).getResultIntent();
			}
		}
		throw new AssertionError("no city " + name);
	}

	@Test
	public void bannerShowsTheRatesOfTheStoredCity() {
		// Stored before the activity is built, so the first banner load already uses city 1.
		LocalStorage.set("cityId", "1");
		LocalStorage.set("cityName", "上海");
		Activity home = home();
		assertEquals("上海", text(home, R.id.cityname));
		assertEquals("4.31%", text(home, R.id.baifen));
		assertTrue(text(home, R.id.word1).startsWith("交通银行等10家银行"));
	}

	private static void cacheRates(long ageMillis) {
		LocalStorage.LocalStorageData entry = new LocalStorage.LocalStorageData();
		// Stored as LocalStorageData JSON under the key "productRec", with its time as epoch
		// milliseconds in a string.
		entry.data = "{\"status\":0,\"data\":{\"fangdai\":{\"minRateValue\":\"7折\",\"minRateScore\":\"3.00%\","
				+ "\"minRateNum\":\"1\",\"p_list\":[{\"bank_name\":\"缓存银行\"}]}}}";
		entry.time = (System.currentTimeMillis() - ageMillis) + "";
		RuntimeEnvironment.getApplication().getSharedPreferences("mfbLocalStorage", Context.MODE_PRIVATE).edit()
				.putString("productRec", new Gson().toJson(entry)).commit();
	}

	@Test
	public void cachedRatesServeForSevenDays() {
		long day = 24 * 3600 * 1000L;
		cacheRates(6 * day);
		Activity fresh = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// Read right after setup without waiting, so the 6-day-old entry must be served from the
		// cache.
		assertEquals("3.00%", text(fresh, R.id.baifen));
		cacheRates(8 * day);
		// At 8 days the cached entry is passed over, and home waits for the server's rate for the
		// default city.
		assertEquals("4.17%", text(home(), R.id.baifen));
	}

	@Test
	public void pickingAnotherCityReloadsTheBannerForIt() throws Exception {
		Activity home = home();
		click(home, R.id.city);
		// peek keeps the intent queued for next and keeps a copy here for delivering the result.
		Intent cityIntent = shadowOf(home).peekNextStartedActivityForResult().intent;
		Activity cities = next(home);
		assertEquals(CityActivity.class, cities.getClass());

		Intent result = pick(cities, "深圳");
		assertTrue(result.getBooleanExtra("hadChange", false));
		assertEquals("3", LocalStorage.get("cityId", ""));
		// Delivering the result runs IndexActivity.onActivityResult, which refreshes the name and
		// tells the home tab to reload for the new city.
		shadowOf(home).receiveResult(cityIntent, Activity.RESULT_OK, result);
		TestSupport.waitFor("the rates of 深圳", () -> text(home, R.id.baifen).equals("4.26%"));
		assertEquals("深圳", text(home, R.id.cityname));
		assertTrue(text(home, R.id.word1).startsWith("平安银行等9家银行"));

		Intent same = pick(Robolectric.buildActivity(CityActivity.class).setup().get(), "深圳");
		// The default here is true, so this passes only if CityActivity explicitly sets hadChange
		// to false when the same city is picked again.
		assertFalse(same.getBooleanExtra("hadChange", true));
	}

	@Test
	public void touchingTheLetterBarMovesTheListToThatLetter() {
		// visible attaches the window, so the bar is laid out and has a real height.
		CityActivity cities = Robolectric.buildActivity(CityActivity.class).setup().visible().get();
		CityView bar = (CityView) cities.findViewById(R.id.myview);
		ListView list = (ListView) cities.findViewById(R.id.mainlist);
		// "S" is the 15th of the 20 letters; its first city is 苏州.
		float y = bar.getHeight() * 14.5f / 20;
		// Row 14 spans 14/20 to 15/20 of the height. 14.5/20 lands in its middle, so CityView's
		// truncation gives index 14.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		TestSupport.waitFor("the list to move", () -> list.getFirstVisiblePosition() > 0);
		assertEquals("苏州", ((CityActivity.cityData) list.getItemAtPosition(list.getFirstVisiblePosition())).cityName);
	}

	@Test
	public void bannerLinkOpensTheRateSearchPage() throws Exception {
		Activity home = home();
		click(home, R.id.home_top_goto_webview);
		Activity web = next(home);
		assertEquals(WebViewActivity.class, web.getClass());
		assertEquals("利率查询", text(web, R.id.title_word));
		WebView view = (WebView) web.findViewById(R.id.webview);
		// The loaded page carries the default city's id, since this test stores no city.
		assertEquals("http://m.loanfinder.example/search?application_type=4&city_id=2", shadowOf(view).getLastLoadedUrl());
		click(web, R.id.back);
		assertTrue(web.isFinishing());
	}
}
