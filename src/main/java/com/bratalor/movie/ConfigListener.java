/*
 * Handles the client-configuration response by copying five known keys into static fields on
 * GuessMovie. It then picks the text to share from the mode given at construction, and for "gift"
 * an image path as well. The fetched key and redirect URL go to b_2.a, the result is kept in
 * GuessMovie.weiboSdk, and its a method receives a ShareAuthListener built from those choices. On
 * failure nothing runs, so no sharing starts.
 */
package com.bratalor.movie;

import android.core.ApiRequest;
import android.core.ResultCallback;
import app.api.ClientConfigurationsRequest;
import app.model.ProductProperty;
import com.weibo.sdk.android.b_2;

import java.util.ArrayList;

class ConfigListener implements ResultCallback {

    final MainGuessActivity activity;

    private final String mode;

    ConfigListener(MainGuessActivity activity, String mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onSuccess(ApiRequest request, boolean cached) {
        ArrayList<ProductProperty> properties = ((ClientConfigurationsRequest) request).getConfigurations();
        // Keys not listed are ignored; a repeated key keeps its last value, and an absent key
        // leaves the earlier static value in place.
        for (ProductProperty p : properties) {
            if (p.key.equals("SinaWeiboAppKey")) {
                GuessMovie.sinaWeiboAppKey = p.stringValue;
            }
            if (p.key.equals("SinaWeiboRedirectUrl")) {
                GuessMovie.sinaWeiboRedirectUrl = p.stringValue;
            }
            if (p.key.equals("HelpText")) {
                GuessMovie.helpText = p.stringValue;
            }
            if (p.key.equals("ShareText")) {
                GuessMovie.shareText = p.stringValue;
            }
            if (p.key.equals("LuckyDrawText")) {
                GuessMovie.luckyDrawText = p.stringValue;
            }
        }
        // Any mode other than "share" or "gift" falls back to the help text; a null mode throws
        // here.
        if (mode.equals("share")) {
            activity.shareContent = GuessMovie.shareText;
        } else if (mode.equals("gift")) {
            activity.shareContent = GuessMovie.luckyDrawText;
            activity.imagePath = WinningActivity.imagePath;
        } else {
            activity.shareContent = GuessMovie.helpText;
        }
        // This runs after the loop so the values just fetched are the ones passed on.
        GuessMovie.weiboSdk = b_2.a(GuessMovie.sinaWeiboAppKey, GuessMovie.sinaWeiboRedirectUrl);
        GuessMovie.weiboSdk.a(GuessMovie.currentActivity, new ShareAuthListener(GuessMovie.currentActivity, activity.imagePath, activity.shareContent));
    }

    @Override
    public void onFailure(ApiRequest request, boolean cached) {
    }

}
