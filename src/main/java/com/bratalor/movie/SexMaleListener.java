/*
 * Male row click: it stores sex value 0 and shows the male mark through setSex.
 */
package com.bratalor.movie;

import android.view.View;

class SexMaleListener implements View.OnClickListener {
	final SettingActivity activity;

	SexMaleListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setSex(0);
	}
}
