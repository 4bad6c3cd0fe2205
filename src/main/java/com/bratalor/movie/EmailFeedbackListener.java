/*
 * Opens a mail app through AndroidUtils.createMailIntent with the R.string.email_detail text; any
 * exception while building or starting the intent shows a short toast instead.
 */
package com.bratalor.movie;

import android.view.View;
import android.widget.Toast;

import android.core.AndroidUtils;

import com.bratalor.R;

class EmailFeedbackListener implements View.OnClickListener {
	final SettingActivity activity;

	EmailFeedbackListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.startActivity(AndroidUtils.createMailIntent(activity
					.getString(R.string.email_detail)));
		} catch (Exception e) {
			Toast.makeText(activity, R.string.no_email_app, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
