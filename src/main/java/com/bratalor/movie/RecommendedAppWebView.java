package com.bratalor.movie;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView for the recommended-apps page: market links and .apk downloads are handed to other
 * apps (RecommendedAppWebViewClient attaches ApkDownloadListener for an .apk link).
 */
public class RecommendedAppWebView extends WebView {

    /** Title of the last page that finished loading. */
    static String title;

    /** Hides the screen's loading view when a page finishes; may be null. */
    LoadingHider loadingHider;

    final Context context;

    final String marketErrorMessage = "没有找到应用市场";

    public RecommendedAppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new RecommendedAppWebViewClient(this));
    }

}
