/*
 * Starts the app the way the launcher would, through the package's launch intent, with the test
 * API server in place. It then checks the banner of the default city once the rate text has
 * arrived.
 */
package com.bravirel.maifangzhushou;

import static com.bravirel.maifangzhushou.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;


import com.bravirel.maifangzhushou.base.RongApplication;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.useApiServer();
	}

	@Test
	public void launcherShowsTheRatesOfTheStoredCity() throws Exception {
		RongApplication app = (RongApplication) RuntimeEnvironment.getApplication();
		// Using the launch intent also checks which activity the manifest marks as the launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = TestSupport.launch(launch);

		// The banner fills asynchronously from the server, so the test polls until the rate field
		// is non-empty.
		TestSupport.waitFor("the rates banner", () -> text(activity.getWindow().getDecorView(), R.id.baifen).length() > 0);
		assertEquals("北京", text(activity.getWindow().getDecorView(), R.id.cityname));
		assertEquals("4.17%", text(activity.getWindow().getDecorView(), R.id.baifen));
		assertEquals("85折", text(activity.getWindow().getDecorView(), R.id.zhekou));
		assertTrue(text(activity.getWindow().getDecorView(), R.id.word1).startsWith("招商银行等12家银行"));
		// Compared with today's day of month.
		assertEquals("" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH), text(activity.getWindow().getDecorView(), R.id.day));
	}
}
