/*
 * Positive button of the unbind prompt: it clears the stored and shared Weibo token and resets the
 * status text.
 */
package com.bratalor.movie;

import android.content.DialogInterface;

class UnbindConfirmListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	UnbindConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.unbindWeibo();
	}
}
