/*
 * Fills the banner pager from the product tree's children, marks the menu loaded, and restarts a
 * timer that runs MenuLoadTimerTask every three seconds.
 */
package com.bratalor.movie;

import android.core.ApiRequest;
import android.core.ResultCallback;
import app.api.product.ProductTreeRequest;

import java.util.Timer;

class MenuLoadListener implements ResultCallback {

    final MainMenuActivity activity;

    MenuLoadListener(MainMenuActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiRequest request, boolean cached) {
        this.activity.childItems = ((ProductTreeRequest) request).getProductTree().children;
        // The banner height is 0.38125 of the width, truncated, so a width of 1080 gives 411.
        this.activity.bannerAdapter.setItems(this.activity.childItems, this.activity.width,
                (int) (this.activity.width * 0.38125));
        this.activity.menuPager.setAdapter(this.activity.bannerAdapter);
        this.activity.loaded = true;
        // The old timer is cancelled first so that a second success never leaves two timers
        // firing.
        if (this.activity.refreshTimer != null) {
            this.activity.refreshTimer.cancel();
        }
        this.activity.refreshTimer = new Timer();
        // The first run comes after 3000 ms and then every 3000 ms after that, on the Timer's own
        // thread.
        this.activity.refreshTimer.schedule(new MenuLoadTimerTask(this), 3000L, 3000L);
    }

    @Override
    public void onFailure(ApiRequest request, boolean cached) {
    }

}
