/*
 * Runs the app under Robolectric so its screens can be inspected by hand. It makes sure a backend
 * answers on local port 8081, builds StartActivity, pumps the main looper until the splash starts
 * its next screen, builds that screen from the started intent, and prints every visible non-empty
 * text in its view tree. Nothing is asserted, and all output goes to stdout.
 */
package com.belrimex.knifemarket.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.Socket;

import backend.StubServer;

/**
 * Runs the app in its host: starts the backend stand-in unless one listens on 8081, launches StartActivity,
 * lets the splash hand on to MainActivity and prints what its first tab shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

	@Test
	public void run() throws Exception {
		try {
			// If connecting succeeds, a server is already listening and no second one is started.
			// Any failure starts StubServer.
			new Socket("127.0.0.1", 8081).close();
		} catch (Exception e) {
			StubServer.start(8081);
		}
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = null;
		// Up to 1000 rounds of idling plus 10 ms of sleep, about ten seconds at least, waiting for
		// the splash to start its next screen.
		for (int i = 0; i < 1000 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(start).getNextStartedActivity();
			Thread.sleep(10);
		}
		System.out.println("StartActivity started " + next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// A fixed 100 rounds give background loads time to post their results before the screen is
		// printed.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		System.out.println("The screen shows:");
		print(main.getWindow().getDecorView());
	}

	private static void print(View v) {
		// Views that are invisible or gone are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i));
			}
		}
	}
}
