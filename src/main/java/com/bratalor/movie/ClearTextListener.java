/*
 * Positive button of the clear-text prompt on the share screen: it empties the message editor.
 */
package com.bratalor.movie;

import android.content.DialogInterface;

class ClearTextListener implements DialogInterface.OnClickListener {
	final ShareActivity activity;

	ClearTextListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.contentEdit.setText("");
	}
}
