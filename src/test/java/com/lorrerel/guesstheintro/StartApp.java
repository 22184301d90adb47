/*
 * Finds the start activity by querying the package manager with a launcher intent rather than
 * naming a class, so it follows whatever the manifest declares. After setup it drains the main
 * looper. It then walks the decor view for its texts and renders the same view into a bitmap saved
 * as PNG.
 */
package com.lorrerel.guesstheintro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app the way the launcher does, under Robolectric: the activity of the manifest's
 * launcher entry. Prints the texts its screen shows and writes target/start-screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0);
		Class<? extends Activity> start = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(start, launcher).setup().get();
		// Runs posted tasks so that views filled after onCreate already show their text.
		ShadowLooper.idleMainLooper();
		View screen = activity.getWindow().getDecorView();
		System.out.println("Started " + start.getSimpleName() + "; the screen shows:");
		printTexts(screen);
		// createBitmap throws if the decor view has zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/start-screen.png");
	}

	private static void printTexts(View view) {
		// A view that is not visible skips its whole subtree, so texts inside hidden or gone
		// containers are not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
