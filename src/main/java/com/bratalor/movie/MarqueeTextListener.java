/*
 * Appends each news title to the menu activity's marquee buffer, each followed by four spaces,
 * then shows the buffer in the marquee view.
 */
package com.bratalor.movie;

import android.core.ApiRequest;
import android.core.ResultCallback;
import app.api.news.NewsListRequest;
import app.model.News;

import java.util.ArrayList;

class MarqueeTextListener implements ResultCallback {

    final MainMenuActivity activity;

    MarqueeTextListener(MainMenuActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiRequest request, boolean cached) {
        ArrayList<News> newsList = ((NewsListRequest) request).getNews();
        // The buffer is never cleared here, so a second success adds the titles again; a null or
        // empty list adds nothing.
        if (newsList != null && newsList.size() > 0) {
            for (int index = 0; index < newsList.size(); index++) {
                this.activity.marqueeBuffer.append(newsList.get(index).title + "    ");
            }
        }
        // A TextView set to marquee ellipsizing scrolls only when selected.
        this.activity.marqueeView.setSelected(true);
        this.activity.marqueeView.setText(this.activity.marqueeBuffer);
    }

    @Override
    public void onFailure(ApiRequest request, boolean cached) {
    }

}
