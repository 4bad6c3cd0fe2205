/*
 * Feeds the level grid's adapter from the product tree's children, and hides the loading view
 * whether the request succeeds or fails.
 */
package com.bratalor.movie;

import android.view.View;
import android.core.ApiRequest;
import android.core.ResultCallback;
import app.api.product.ProductTreeRequest;

import java.util.List;

class MovieGridListener implements ResultCallback {

    final MainMenuActivity activity;

    MovieGridListener(MainMenuActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiRequest request, boolean cached) {
        List movies = ((ProductTreeRequest) request).getProductTree().children;
        // Cells are 60% of screen width by 50% of screen height, truncated, so 720 x 1280 gives
        // 432 x 640.
        this.activity.movieAdapter.setMovies(movies,
                (int) (0.6D * this.activity.metrics.widthPixels),
                (int) (0.5D * this.activity.metrics.heightPixels));
        this.activity.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(ApiRequest request, boolean cached) {
        this.activity.loadingView.setVisibility(View.GONE);
    }

}
