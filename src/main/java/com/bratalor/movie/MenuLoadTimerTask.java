/*
 * On each timer tick, sends refreshCounter's value to refreshHandler as the message's what, then
 * calls the activity's refresh through the listener.
 */
package com.bratalor.movie;

import java.util.TimerTask;

class MenuLoadTimerTask extends TimerTask {

    final MenuLoadListener listener;

    MenuLoadTimerTask(MenuLoadListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.activity.refreshHandler.sendEmptyMessage(this.listener.activity.refreshCounter.get());
        this.listener.activity.refresh();
    }

}
