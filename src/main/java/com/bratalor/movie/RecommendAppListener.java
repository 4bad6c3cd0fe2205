/*
 * Opens RecommendAppActivity from the settings screen, with no extras and no result expected.
 */
package com.bratalor.movie;

import android.content.Intent;
import android.view.View;

class RecommendAppListener implements View.OnClickListener {
	final SettingActivity activity;

	RecommendAppListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, RecommendAppActivity.class));
	}
}
