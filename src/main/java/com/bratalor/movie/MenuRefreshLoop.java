/*
 * Repeats the same send-then-refresh pair as the timer tasks, but with no delay between passes and
 * no way out of the loop.
 */
package com.bratalor.movie;

class MenuRefreshLoop implements Runnable {

    final MainMenuActivity activity;

    MenuRefreshLoop(MainMenuActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        while (true) {
            this.activity.refreshHandler.sendEmptyMessage(this.activity.refreshCounter.get());
            this.activity.refresh();
        }
    }

}
