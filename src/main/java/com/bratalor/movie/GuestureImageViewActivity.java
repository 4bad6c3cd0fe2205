package com.bratalor.movie;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import android.core.Guid;

import com.bratalor.R;

/**
 * Shows one question picture full screen, at the game-wide size the download stage also caches.
 * A tap closes it.
 */
public class GuestureImageViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gesture_image_view);

		ImageView imageView = (ImageView) findViewById(R.id.gesture_image);
		// The caller passes the image id in its string form.
		Guid imageId = Guid.parse(getIntent().getStringExtra("imageId"));
		// ImageLoadTask sets the picture only while the tag still holds this id.
		imageView.setTag(imageId);
		new ImageLoadTask(imageView, imageId, GuessMovie.imageWidth,
				GuessMovie.imageHeight).execute();
		imageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
