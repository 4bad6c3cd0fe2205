/*
 * Negative button of the unbind prompt: it only dismisses the dialog and leaves the stored Weibo
 * token untouched.
 */
package com.bratalor.movie;

import android.content.DialogInterface;

class CancelUnbindListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	CancelUnbindListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
