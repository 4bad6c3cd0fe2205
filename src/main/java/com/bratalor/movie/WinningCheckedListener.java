package com.bratalor.movie;

import android.widget.CompoundButton;

/**
 * Copies a checkbox state into the static WinningActivity.shareToWeibo flag.
 */
class WinningCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final WinningActivity activity;

	WinningCheckedListener(WinningActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		WinningActivity.shareToWeibo = isChecked;
	}
}
