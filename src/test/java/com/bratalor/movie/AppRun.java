package com.bratalor.movie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The start command (README): the app from the splash to the loaded main menu, against the game
 * server stand-in. Prints the texts each screen shows and leaves a screenshot of each in
 * target/screens/. A run, not a test: it only checks that the screens came up. The screen is the
 * 720x1280 phone the layouts are sized for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

	@Test
	public void run() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		show("01-start", start);

		// The splash moves on after one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());

		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
		Waits.until("the main menu", () -> menu.movieAdapter.getCount() > 0
				&& menu.bannerAdapter.getCount() > 0 && menu.marqueeView.length() > 0);
		// Lays out the level cells, whose pictures then load on AsyncTasks.
		layout(menu);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		Waits.until("the pictures", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		show("02-main-menu", menu);
	}

	private static View layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		root.measure(MeasureSpec.makeMeasureSpec(metrics.widthPixels, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(metrics.heightPixels, MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		return root;
	}

	/** Prints the shown texts of the screen and saves its picture as target/screens/NAME.png. */
	private static void show(String name, Activity activity) throws Exception {
		View root = layout(activity);
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot " + file);
	}

	/** Prints the texts of the shown TextViews, in the order of the view tree. */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
