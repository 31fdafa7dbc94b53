/*
 * Starts the home activity and lets its delayed work run for about two seconds. It then prints the
 * gallery size, the caption and each key view's content description. Last, it renders the window
 * into a PNG.
 */
package com.evdelor.android.dublin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The app's start in its host: App and the launcher activity under Robolectric. It prints what
 * the home screen shows and writes target/home.png. Run by the README's start command, not by
 * the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenLauncher {
	@Test
	public void start() throws Exception {
		IGuideDublinActivity home = Robolectric.buildActivity(IGuideDublinActivity.class).setup().get();
		// Twenty 100 ms sleeps, each followed by a looper drain, let timers and background loads
		// reach the views before anything is read.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
		}
		Gallery gallery = home.findViewById(R.id.gallery1);
		System.out.println("Home screen: " + home.getClass().getSimpleName());
		System.out.println("  gallery panels: " + gallery.getCount());
		System.out.println("  caption: " + ((TextView) home.findViewById(R.id.galleryText)).getText());
		for (int id : new int[] { R.id.circle1, R.id.circle2, R.id.circle3, R.id.circle4, R.id.dtlogo, R.id.imageView2 })
			System.out.println("  " + home.getResources().getResourceEntryName(id) + ": "
					+ home.findViewById(id).getContentDescription());

		View root = home.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly 480 by 800 so its size matches the
		// bitmap it is drawn into.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// FileOutputStream fails if the target directory does not exist, so the run expects the
		// build to have made it.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/home.png");
	}
}
