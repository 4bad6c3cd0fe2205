/*
 * Fetches a JPEG bitmap through GuessMovie.imageLoader on a background thread and applies it on
 * the UI thread. The optional loadingView is shown in onPreExecute and hidden in onPostExecute
 * whether or not a bitmap arrived. A failed fetch is logged and leaves bitmap null, so the view
 * keeps its previous image.
 */
package com.bratalor.movie;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import android.core.Guid;

/**
 * Loads a product image in doInBackground and sets it only if the view's tag still equals
 * imageId when the load ends.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Void> {

	private ImageView imageView = null;
	private View loadingView;
	private Guid imageId;
	private Bitmap bitmap = null;
	private int width;
	private int height;

	public ImageLoadTask(ImageView imageView, Guid imageId, int width,
			int height) {
		this.imageView = imageView;
		this.imageId = imageId;
		this.width = width;
		this.height = height;
	}

	public ImageLoadTask(ImageView imageView, Guid imageId, int width,
			int height, View loadingView) {
		this.imageView = imageView;
		this.imageId = imageId;
		this.width = width;
		this.height = height;
		this.loadingView = loadingView;
	}

	@Override
	protected void onPreExecute() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// A 1 by 1 size takes a separate getImage call with different fixed arguments. Any
			// other size passes width and height through unchanged.
			if (width == 1 && height == 1) {
				bitmap = GuessMovie.imageLoader.getImage(imageId, 5, 1, 1, "jpg");
			} else {
				bitmap = GuessMovie.imageLoader.getImage(imageId, 3, width, height, "jpg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// The tag check skips a view that has since been tagged with another image. A null or
		// changed tag leaves the view as it is.
		if (imageView != null && imageId.equals(imageView.getTag())) {
			 // Make sure we're placing the right image on the view...
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		super.onPostExecute(result);
	}

}
