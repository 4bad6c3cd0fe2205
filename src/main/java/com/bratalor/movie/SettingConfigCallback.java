package com.bratalor.movie;

import app.api.ClientConfigurationsRequest;
import app.model.ProductProperty;

import com.weibo.sdk.android.b_2;

import java.util.ArrayList;

/**
 * Applies client configuration values to the globals, then builds the Weibo SDK object and passes
 * it the setting screen's authListener.
 */
class SettingConfigCallback implements android.a.m {

    final SettingActivity$7 owner;

    SettingConfigCallback(SettingActivity$7 settingActivity$7) {
        owner = settingActivity$7;
    }

    @Override
    public void a(android.a.o request, boolean isCached) {
        ArrayList<ProductProperty> configurations = ((ClientConfigurationsRequest) request).getConfigurations();
        // Keys not listed here are ignored, and an absent key leaves the previous global value
        // unchanged.
        for (ProductProperty productProperty : configurations) {
            if (productProperty.key.equals("SinaWeiboAppKey")) {
                GuessMovie.weiboAppKey = productProperty.stringValue;
            }

            if (productProperty.key.equals("SinaWeiboRedirectUrl")) {
                GuessMovie.weiboRedirectUrl = productProperty.stringValue;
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

        // Built after the loop so it sees the key and redirect URL from this response, or earlier
        // values when they are absent.
        GuessMovie.weiboSdk = b_2.a(GuessMovie.weiboAppKey, GuessMovie.weiboRedirectUrl);
        GuessMovie.weiboSdk.a(GuessMovie.appContext, owner.activity.authListener);
    }

    /**
     * Failure is ignored and the globals keep their previous values.
     */
    @Override
    public void b(android.a.o request, boolean isCached) {
    }

}
