/*
 * Opens MainMenuActivity and finishes the StartActivity, so pressing Back does not return to it.
 */
package com.bratalor.movie;

import android.content.Intent;

class StartMainMenuRunnable implements Runnable {

    final StartActivity activity;

    StartMainMenuRunnable(StartActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, MainMenuActivity.class));
        activity.finish();
    }

}
