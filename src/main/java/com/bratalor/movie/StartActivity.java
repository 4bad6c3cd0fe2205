/*
 * Splash screen that records the screen size in GuessMovie and spins the splash image. It writes
 * each bundled title image as a PNG into a cache folder under the app's data directory, then hands
 * over to StartMainMenuRunnable after one second. titleImageIds and titleImageNames are parallel
 * arrays: entry i of one is saved under the name at entry i of the other, so both must keep the
 * same length and order. The images are written inside onCreate, before the delayed hand-over is
 * posted.
 */
package com.bratalor.movie;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import android.core.FileUtils;

import com.bratalor.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class StartActivity extends Activity {

	private String cacheDir;
	private final int[] titleImageIds = { R.drawable.title_m_0,
			R.drawable.title_m_1, R.drawable.title_m_2, R.drawable.title_m_3,
			R.drawable.title_m_4, R.drawable.title_m_5, R.drawable.title_m_6,
			R.drawable.title_m_7, R.drawable.title_m_8, R.drawable.title_m_9,
			R.drawable.title_f_0, R.drawable.title_f_1, R.drawable.title_f_2,
			R.drawable.title_f_3, R.drawable.title_f_4, R.drawable.title_f_5,
			R.drawable.title_f_6, R.drawable.title_f_7, R.drawable.title_f_8,
			R.drawable.title_f_9 };

	private final String[] titleImageNames = { "title_m_0.png",
			"title_m_1.png", "title_m_2.png", "title_m_3.png", "title_m_4.png",
			"title_m_5.png", "title_m_6.png", "title_m_7.png", "title_m_8.png",
			"title_m_9.png", "title_f_0.png", "title_f_1.png", "title_f_2.png",
			"title_f_3.png", "title_f_4.png", "title_f_5.png", "title_f_6.png",
			"title_f_7.png", "title_f_8.png", "title_f_9.png", };

	/**
	 * Each resource is decoded, re-encoded in memory as lossless PNG, so the 100 quality hint has
	 * no effect, and written to cacheDir plus the matching name. A failed write is logged and the
	 * loop moves on to the next image.
	 */
	private void saveTitleImages(int[] imageIds) {
		for (int i = 0; i < imageIds.length; i++) {
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
					imageIds[i]);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			try {
				FileUtils.writeBytesToFile(cacheDir + this.titleImageNames[i],
						out.toByteArray());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_start);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		GuessMovie.screenWidth = displayMetrics.widthPixels;
		GuessMovie.screenHeight = displayMetrics.heightPixels;

		PackageManager packageManager = GuessMovie.getInstance()
				.getPackageManager();
		String packageName = GuessMovie.getInstance().getPackageName();

		// imgcache/ is appended to the package name with no separator; for a package a.b the
		// folder name is a.bimgcache/.
		String imageCacheFolderName = packageName + "imgcache/";
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// cacheDir must be set before saveTitleImages runs, because each file path is cacheDir
		// plus an image name.
		this.cacheDir = FileUtils.joinPath(packageInfo.applicationInfo.dataDir,
				imageCacheFolderName);
		// One full turn every 2000 ms around the view's centre (0.5 of its own width and height),
		// repeating forever at constant speed.
		Animation rotate = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setDuration(2000);

		ImageView splashImageView = (ImageView) this.findViewById(R.id.splash);
		splashImageView.startAnimation(rotate);

		this.saveTitleImages(this.titleImageIds);

		// A Handler created with no looper argument is bound to the main thread's looper, so the
		// runnable runs there about 1000 ms later.
		new Handler().postDelayed(new StartMainMenuRunnable(this), 1000);
	}
}
