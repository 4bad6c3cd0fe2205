/*
 * Hides the R.id.loading view of a RecommendAppActivity when a RecommendedAppWebView calls
 * hideLoading.
 */
package com.bratalor.movie;

import android.view.View;

import com.bratalor.R;

class RecommendAppLoadingHider implements LoadingHider {

    final RecommendAppActivity activity;

    RecommendAppLoadingHider(RecommendAppActivity recommendAppActivity) {
        activity = recommendAppActivity;
    }

    @Override
    public void hideLoading() {
        activity.findViewById(R.id.loading).setVisibility(View.GONE);
    }

}
