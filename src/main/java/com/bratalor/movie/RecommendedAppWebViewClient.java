/*
 * Handles page events for a RecommendedAppWebView. When a page finishes it stores the page title
 * and calls the view's optional loadingHider. On load errors it hides the page and shows a toast.
 * It opens market links in another app instead of loading them, and it attaches an
 * ApkDownloadListener before .apk links load.
 */
package com.bratalor.movie;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bratalor.R;

class RecommendedAppWebViewClient extends WebViewClient {

    final RecommendedAppWebView webView;

    RecommendedAppWebViewClient(RecommendedAppWebView recommendedAppWebView) {
        this.webView = recommendedAppWebView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The title is kept in a static field, so whichever page finished last overwrites it.
        RecommendedAppWebView.title = webView.getTitle();
        if (webView.loadingHider != null) {
            webView.loadingHider.hideLoading();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Network error.
        webView.setVisibility(View.INVISIBLE);
        Toast.makeText(webView.context, webView.context.getResources().getString(R.string.loading_failed), Toast.LENGTH_SHORT).show();
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("market://details")) {
            try {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse(url));
                webView.context.startActivity(viewIntent);
            } catch (Exception e) {
                Toast.makeText(webView.context, webView.marketErrorMessage, Toast.LENGTH_SHORT).show();
            }
            // Reloads the current URL after the market link has been handed off; the page does not
            // load the link itself.
            webView.loadUrl(webView.getUrl());
            // Returning true stops the WebView from navigating to the market link itself.
            return true;
        } else if (url.endsWith(".apk")) {
            // The listener is attached before returning false. The WebView then goes on with the
            // .apk URL, and the new listener can receive the download.
            webView.setDownloadListener(new ApkDownloadListener(webView));
        }
        return false;
    }

}
