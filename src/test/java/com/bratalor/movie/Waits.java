package com.bratalor.movie;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds: AsyncTasks work on real threads here. */
final class Waits {

	static void until(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out waiting for " + what, false);
	}

	/** Waits for the engine that the install/authenticate chain builds after the app starts. */
	static void engine() throws Exception {
		until("the engine", () -> GuessMovie.httpEngine != null);
	}
}
