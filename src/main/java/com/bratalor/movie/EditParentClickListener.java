/*
 * Taps on the area around the share editor move focus into the text field.
 */
package com.bratalor.movie;

import android.view.View;

class EditParentClickListener implements View.OnClickListener {
	final ShareActivity activity;

	EditParentClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.contentEdit.requestFocus();
	}
}
