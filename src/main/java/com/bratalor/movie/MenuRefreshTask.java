/*
 * Does the same send-then-refresh pair as MenuLoadTimerTask, but holds the activity directly
 * instead of reaching it through a listener.
 */
package com.bratalor.movie;

import java.util.TimerTask;

class MenuRefreshTask extends TimerTask {

    final MainMenuActivity activity;

    MenuRefreshTask(MainMenuActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.refreshHandler.sendEmptyMessage(this.activity.refreshCounter.get());
        this.activity.refresh();
    }

}
