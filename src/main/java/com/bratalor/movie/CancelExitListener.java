/*
 * Negative button of the exit prompt shown during a download: it only dismisses the dialog, so the
 * activity and the download keep running.
 */
package com.bratalor.movie;

import android.content.DialogInterface;

class CancelExitListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	CancelExitListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
