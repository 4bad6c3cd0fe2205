/*
 * Used as the ResultCallback for a ClientConfigurationsRequest started from
 * WeiboBindClickListener. owner links it back to the setting screen whose listener is registered.
 * Nothing else happens unless the request succeeds.
 */
package com.bratalor.movie;

import android.core.ApiRequest;
import android.core.ResultCallback;
import app.api.ClientConfigurationsRequest;
import app.model.ProductProperty;

import com.weibo.sdk.android.b_2;

import java.util.ArrayList;

/**
 * Applies client configuration values to the globals, then builds the Weibo SDK object and passes
 * it the setting screen's weiboAuthListener.
 */
class SettingConfigCallback implements ResultCallback {

    final WeiboBindClickListener owner;

    SettingConfigCallback(WeiboBindClickListener listener) {
        owner = listener;
    }

    @Override
    public void onSuccess(ApiRequest request, boolean isCached) {
        ArrayList<ProductProperty> configurations = ((ClientConfigurationsRequest) request).getConfigurations();
        // Keys are matched exactly, and any other key is ignored. If a key occurs twice, the later
        // value wins. A key absent from the reply leaves its global value unchanged.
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

        // The key and redirect URL must be assigned before this line, because this line reads them
        // from the globals, which may still hold values from an earlier load.
        GuessMovie.weiboSdk = b_2.a(GuessMovie.sinaWeiboAppKey, GuessMovie.sinaWeiboRedirectUrl);
        GuessMovie.weiboSdk.a(GuessMovie.currentActivity, owner.activity.weiboAuthListener);
    }

    @Override
    public void onFailure(ApiRequest request, boolean isCached) {
    }

}
