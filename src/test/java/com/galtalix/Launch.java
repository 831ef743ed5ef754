/*
 * Drives the app's launch chain inside Robolectric and reports what ends up on screen. launch
 * follows intents: it builds each activity from the current intent, lets settle run the main
 * looper until the app's request queue drains, and takes the next started activity only if the
 * current one is finishing. print walks the final activity's decor view for visible texts, texts
 * reports its latest toast, and the view is then drawn into a PNG.
 */
package com.galtalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtalix.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as a phone does: the manifest's MAIN/LAUNCHER activity, run until its start-up requests are
 * answered (following a screen that hands over to the next), then prints the screen shown and its visible
 * texts and draws it to ${buildDir:-target}/screen.png. Not part of the suite: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		if (System.getProperty("galtalix.server") == null) {
			// Set only when absent, so a server given on the command line is used as is; otherwise
			// StubServer starts on a free port.
			System.setProperty("galtalix.server", "http://127.0.0.1:" + StubServer.start(0).getAddress().getPort() + "/V2");
		}
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity shown = null;
		while (intent != null) {
			// setup() takes the activity through create, start, resume and visible, so its
			// start-up requests are sent before settle runs.
			shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			settle(app);
			// A screen that stays open ends the loop; one that finished hands over to the activity
			// it started, or ends the loop if it started none.
			intent = shown.isFinishing() ? shadowOf(shown).getNextStartedActivity() : null;
		}
		System.out.println("server: " + System.getProperty("galtalix.server"));
		System.out.println("screen: " + shown.getClass().getName());
		print(shown.getWindow().getDecorView());
		if (ShadowToast.getLatestToast() != null) {
			View toast = ShadowToast.getLatestToast().getView();
			System.out.println("toast: " + (toast == null ? ShadowToast.getTextOfLatestToast() : texts(toast, new StringBuilder())));
		}
		View root = shown.getWindow().getDecorView();
		// Drawing real pixels relies on the NATIVE graphics mode set on the class.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File png = new File(System.getProperty("buildDir", "target"), "screen.png");
		try (OutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + png.getAbsolutePath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
	}

	/** Runs the main looper until the app's request queue is empty and nothing is left to do (30 s at most). */
	private static void settle(Context app) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		do {
			// The real sleep gives the network threads wall time, while idleFor advances the
			// looper's clock so delayed tasks become due.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// mQueue and mCurrentRequests are read by reflection; a missing queue counts as
			// nothing pending.
			Object queue = ReflectionHelpers.getField(app, "mQueue");
			if (queue == null || ((Collection<?>) ReflectionHelpers.getField(queue, "mCurrentRequests")).isEmpty()) {
				// Once the queue drains, three more seconds of looper time run delayed follow-ups,
				// such as a timed hand-over to the next screen.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	private static void print(View v) {
		// Only shown, on-screen, non-empty text views are printed, but the walk still descends
		// into every child group.
		if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new Rect()) && ((TextView) v).length() > 0) {
			System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			print(((ViewGroup) v).getChildAt(i));
		}
	}

	private static StringBuilder texts(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			// Joins the text of every TextView with no separator, whatever its visibility.
			sb.append(((TextView) v).getText());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), sb);
		}
		return sb;
	}
}
