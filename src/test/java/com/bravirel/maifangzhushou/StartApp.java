/*
 * Starts the app the way the launcher would and waits for the home screen's data. It then prints
 * each visible text and saves the screen as a PNG image.
 */
package com.bravirel.maifangzhushou;

import static com.bravirel.maifangzhushou.TestSupport.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the API replacement, then the launcher activity as the manifest names
 * it. Prints what the screen shows and saves it as target/start-screen.png. Not a test: the test
 * command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		TestSupport.useApiServer();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = TestSupport.launch(launch);
		View screen = activity.getWindow().getDecorView();
		// A non-empty baifen field is taken as the sign that the home screen's network data has
		// arrived.
		TestSupport.waitFor("the home screen's data", () -> text(screen, R.id.baifen).length() > 0);
		System.out.println("=== " + activity.getClass().getSimpleName() + " shows:");
		print(screen);
		// With the w360dp-h640dp-mdpi qualifiers the decor view measures about 360 by 640 pixels,
		// since mdpi is one pixel per dp.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("=== screen saved as " + png.getAbsolutePath());
	}

	private static void print(View view) {
		// Skipping a view that isn't visible also skips all its children, even ones that are
		// themselves visible.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
