/*
 * Turns each message's what value, which the refresh tasks take from refreshCounter, into the menu
 * pager's current page.
 */
package com.bratalor.movie;

import android.os.Handler;
import android.os.Message;

class MenuHandler extends Handler {

    final MainMenuActivity activity;

    MenuHandler(MainMenuActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        this.activity.menuPager.setCurrentItem(message.what);
        super.handleMessage(message);
    }
}
