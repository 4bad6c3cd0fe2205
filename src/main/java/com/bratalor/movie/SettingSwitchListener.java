/*
 * Saves a setting switch's state to the activity's preferences under activity.prefKey whenever the
 * switch is toggled.
 */
package com.bratalor.movie;

import android.widget.CompoundButton;

class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final SettingActivity activity;

    SettingSwitchListener(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // commit() writes synchronously, so each toggle is stored before this callback returns.
        activity.prefsEditor.putBoolean(activity.prefKey, isChecked).commit();
    }

}
