/*
 * Positive button of the delete-picture prompt: it hides the preview container and sets imagePath
 * to null, so a later send posts text only.
 */
package com.bratalor.movie;

import android.content.DialogInterface;
import android.view.View;

class DeletePicListener implements DialogInterface.OnClickListener  {

	final ShareActivity activity;

	DeletePicListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.picContainer.setVisibility(View.GONE);
		activity.imagePath = null;
	}
}
