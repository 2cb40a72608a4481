/*
 * Launches one chosen activity for inspection instead of asserting anything. The class comes from
 * the activity system property, relative to the app package, and string extras come from the
 * extras property. The test then lets the main looper run for three seconds so backend replies and
 * images can land. It prints every visible text and renders the window at 480 by 800 into
 * target/screenshot.png.
 */
package com.norsazo.xuexi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the stub backend on loopback, then an activity under Robolectric (the Android host).
 * mvn test -Dtest=AppStart -Dactivity=ui.FirstActivity -Dextras=key=value,key=value
 * Prints the screen's texts and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
	@Test
	public void start() throws Exception {
		// Without -Dactivity the default is ui.FirstActivity, which becomes
		// com.norsazo.xuexi.ui.FirstActivity.
		String name = System.getProperty("activity", "ui.FirstActivity");
		Intent intent = new Intent().setClassName("com.norsazo.xuexi", "com.norsazo.xuexi." + name);
		// For -Dextras=id=1,bookName=x the pairs split at their first '=', so a value may itself
		// contain '='. Entries with no '=', including the empty default, are skipped.
		for (String pair : System.getProperty("extras", "").split(",")) {
			if (pair.contains("=")) {
				intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
		}
		// The named class must exist and extend Activity, or this throws before anything is built.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Three seconds for the backend's replies, with the screen's clock moving along (images).
		long end = System.currentTimeMillis() + 3000;
		// The condition stays false until three real seconds pass. Each round moves the looper
		// clock 50 ms, alongside waitFor's own idle and 20 ms sleep.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return System.currentTimeMillis() > end;
		});
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName());
		for (String text : texts(root)) {
			System.out.println(text);
		}
		// Measuring with EXACTLY specs and then laying out gives the views their sizes; drawing
		// without this step would render a zero-sized tree.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist for this stream to open.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screenshot.png");
	}
}
