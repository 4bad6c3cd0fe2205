/*
 * Click on the Weibo settings row, which binds or unbinds. With no token, or a token whose a() is
 * false, it requests client configurations through GuessMovie.httpEngine for SettingConfigCallback
 * to handle, or shows a toast when offline. With a token whose a() is true, it asks the activity
 * to confirm unbinding.
 */
package com.bratalor.movie;

import android.view.View;
import android.widget.Toast;

import android.core.DeviceUtils;
import android.infrastructure.PlanetPreferences;

import app.api.ClientConfigurationsRequest;

import com.bratalor.R;

class WeiboBindClickListener implements View.OnClickListener {
	final SettingActivity activity;

	WeiboBindClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (null == GuessMovie.weiboAccessToken
				|| !GuessMovie.weiboAccessToken.a()) {
			if (DeviceUtils.isNetworkAvailable(activity)) {
				ClientConfigurationsRequest request = new ClientConfigurationsRequest(
						PlanetPreferences.getAppClientId());
				GuessMovie.httpEngine.invoke(request, 3,
						true, new SettingConfigCallback(this));
			} else
				Toast.makeText(activity, R.string.network_not_available,
						Toast.LENGTH_SHORT).show();

		} else {
			activity.confirmUnbind();
		}
	}
}
