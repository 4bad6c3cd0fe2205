/*
 * Positive button of the exit prompt: it marks the settings screen as finishing, dismisses the
 * dialog, then finishes the activity.
 */
package com.bratalor.movie;

import android.content.DialogInterface;

class ConfirmExitListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	ConfirmExitListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finishing = true;
		dialog.dismiss();
		activity.finish();
	}
}
