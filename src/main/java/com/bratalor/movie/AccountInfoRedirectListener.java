package com.bratalor.movie;

import android.content.Intent;

import android.core.ApiRequest;
import android.core.ApiResponse;
import android.core.ResultCallback;

class AccountInfoRedirectListener implements ResultCallback {

	final WinningActivity activity;

	AccountInfoRedirectListener(WinningActivity activity) {
		this.activity = activity;
	}

	/**
	 * Opens UpdateAccountInfoActivity and finishes the current activity only when r.code is 0 and
	 * account info is not yet marked updated.
	 */
	@Override
	public void onSuccess(ApiRequest request, boolean fromCache) {
		ApiResponse r = (ApiResponse) request.getResponse();
		if (r.code == 0) {
			if (!GuessRecordStore.isAccountInfoUpdated(activity)) {
				Intent i = new Intent(activity,
						UpdateAccountInfoActivity.class);
				activity.startActivity(i);
				activity.finish();
			}
		}
	}

	@Override
	public void onFailure(ApiRequest request, boolean fromCache) {
	}
}
