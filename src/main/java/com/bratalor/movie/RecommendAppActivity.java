package com.bratalor.movie;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.bratalor.R;

/**
 * The recommended-apps page in a RecommendedAppWebView; its loading view is hidden once the
 * page has finished.
 */
public class RecommendAppActivity extends SherlockActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_app_view);
        RecommendedAppWebView webView = (RecommendedAppWebView) findViewById(R.id.recommend_web_view);
        webView.loadingHider = new RecommendAppLoadingHider(this);
        webView.loadUrl(GuessMovie.recommendUrl);
    }

}
