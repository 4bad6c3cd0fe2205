/*
 * Female row click: it stores sex value 1 and shows the female mark through setSex.
 */
package com.bratalor.movie;

import android.view.View;

class SexFemaleListener implements View.OnClickListener {
	final SettingActivity activity;

	SexFemaleListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setSex(1);
	}
}
