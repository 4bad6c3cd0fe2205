/*
 * Handles the reply to a ClientConfigurationsRequest for UnlockNextLevelActivity. It copies the
 * matching configuration values into GuessMovie's static fields, builds GuessMovie.weiboSdk from
 * them and hands it a ShareAuthListener for the current activity.
 */
package com.bratalor.movie;

import android.core.ApiRequest;
import android.core.ResultCallback;
import app.api.ClientConfigurationsRequest;
import app.model.ProductProperty;

import com.weibo.sdk.android.b_2;

import java.util.ArrayList;

class UnlockNextLevelCallback implements ResultCallback {

    /**
     * Captured at construction together with message, so the text shared depends on when this
     * callback was created, not on when the reply arrives.
     */
    private final String title;
    private final String message;
    final UnlockNextLevelActivity activity;

    UnlockNextLevelCallback(UnlockNextLevelActivity unlockNextLevelActivity, String weiboTitle, String weiboMessage) {
        activity = unlockNextLevelActivity;
        title = weiboTitle;
        message = weiboMessage;
    }

    @Override
    public void onFailure(ApiRequest request, boolean isCached) {
    }

    @Override
    public void onSuccess(ApiRequest request, boolean isCached) {
        ArrayList<ProductProperty> configurations = ((ClientConfigurationsRequest) request).getConfigurations();
        // Keys are matched exactly. Unknown keys are ignored, the later of two duplicates wins,
        // and keys absent from the reply keep their earlier global values.
        for (ProductProperty productProperty : configurations) {
            if (productProperty.key.equals("SinaWeiboAppKey")) {
                GuessMovie.sinaWeiboAppKey = productProperty.stringValue;
            }

            if (productProperty.key.equals("SinaWeiboRedirectUrl")) {
                GuessMovie.sinaWeiboRedirectUrl = productProperty.stringValue;
            }

            if (productProperty.key.equals("HelpText")) {
                GuessMovie.helpText = productProperty.stringValue;
            }

            if (productProperty.key.equals("ShareText")) {
                GuessMovie.shareText = productProperty.stringValue;
            }

            if (productProperty.key.equals("LuckyDrawText")) {
                GuessMovie.luckyDrawText = productProperty.stringValue;
            }
        }

        GuessMovie.weiboSdk = b_2.a(GuessMovie.sinaWeiboAppKey, GuessMovie.sinaWeiboRedirectUrl);
        // The first ShareAuthListener argument joins activity.imageDir and title directly, with no
        // separator added.
        GuessMovie.weiboSdk.a(GuessMovie.currentActivity, new ShareAuthListener(GuessMovie.currentActivity, activity.imageDir + title, message));
    }

}
