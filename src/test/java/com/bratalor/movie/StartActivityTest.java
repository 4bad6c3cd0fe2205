package com.bratalor.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.core.Guid;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.infrastructure.PlanetPreferences;
import android.os.Looper;
import android.os.SystemClock;

import com.bratalor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void splashWritesTitlePicturesThenOpensMainMenuAfterOneSecond() throws Exception {
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).create();
		StartActivity activity = controller.get();
		// each title picture is kept under its own name
		File cache = new File(activity.getApplicationInfo().dataDir, activity.getPackageName() + "imgcache");
		for (int picture : new int[] {R.drawable.title_m_0, R.drawable.title_f_0}) {
			String name = activity.getResources().getResourceEntryName(picture) + ".png";
			Bitmap saved = BitmapFactory.decodeFile(new File(cache, name).getPath());
			assertTrue(name, BitmapFactory.decodeResource(activity.getResources(), picture).sameAs(saved));
		}
		// The main menu is due one second after the splash starts, not before.
		assertFalse(activity.isFinishing());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertEquals(SystemClock.uptimeMillis() + 1000,
				shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// Meanwhile the install/authenticate chain stored the session and built the engine.
		Waits.engine();
		assertFalse(Guid.isNullOrEmpty(PlanetPreferences.getClientInstallationId()));
		assertFalse(Guid.isNullOrEmpty(PlanetPreferences.getAccountId()));
		assertFalse(Guid.EMPTY.toString().equals(PlanetPreferences.getAccessToken()));
	}
}
