package com.bratalor.movie;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download from the recommended-apps page, an .apk link, to the system with a VIEW
 * intent, so a browser or the package installer fetches it.
 */
class ApkDownloadListener implements DownloadListener {

    final RecommendedAppWebView webView;

    ApkDownloadListener(RecommendedAppWebView recommendedAppWebView) {
        this.webView = recommendedAppWebView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        webView.context.startActivity(intent);
    }

}
