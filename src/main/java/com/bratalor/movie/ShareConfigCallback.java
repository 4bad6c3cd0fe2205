package com.bratalor.movie;

import android.text.TextUtils;

import app.api.account.AccountRequest;
import app.model.Account;

import com.weibo.sdk.android.b_2;

import org.json.JSONObject;

/**
 * Applies the account's config JSON to the global share and Weibo settings and rebuilds the Weibo
 * SDK object.
 */
class ShareConfigCallback implements android.a.m {

    final ShareActivity activity;

    ShareConfigCallback(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    @Override
    public void a(android.a.o request, boolean isCached) {
        Account account = ((AccountRequest) request).getAccount();

        // With empty config nothing changes, including the existing weiboSdk.
        if (!TextUtils.isEmpty(account.configJson)) {
            JSONObject configObject = android.a.t.b(account.configJson);
            // optString does not throw on an absent key, so each setting is replaced even when its
            // key is missing.
            GuessMovie.weiboAppKey = configObject.optString("SinaWeiboAppKey");
            GuessMovie.weiboRedirectUrl = configObject.optString("SinaWeiboRedirectUrl");
            GuessMovie.shareText = configObject.optString("ShareText");
            GuessMovie.helpText = configObject.optString("HelpText");
            // Here the lucky draw text comes from GiftShareText, not LuckyDrawText.
            GuessMovie.luckyDrawText = configObject.optString("GiftShareText");
            GuessMovie.weiboSdk = b_2.a(GuessMovie.weiboAppKey, GuessMovie.weiboRedirectUrl);
        }
    }

    @Override
    public void b(android.a.o request, boolean isCached) {

    }

}
