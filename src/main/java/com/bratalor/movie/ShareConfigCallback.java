/*
 * Reads the share and Weibo settings from the metadata JSON of the loaded account into
 * GuessMovie's static fields, and then rebuilds GuessMovie.weiboSdk from the new key and redirect
 * URL.
 */
package com.bratalor.movie;

import android.text.TextUtils;

import android.core.ApiRequest;
import android.core.JsonUtility;
import android.core.ResultCallback;
import app.api.account.AccountRequest;
import app.model.Account;

import com.weibo.sdk.android.b_2;

import org.json.JSONObject;

class ShareConfigCallback implements ResultCallback {

    final ShareActivity activity;

    ShareConfigCallback(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    @Override
    public void onSuccess(ApiRequest request, boolean isCached) {
        Account account = ((AccountRequest) request).getAccount();

        // Null or empty metadata changes nothing, and weiboSdk is not rebuilt.
        if (!TextUtils.isEmpty(account.metadata)) {
            JSONObject configObject = JsonUtility.toJsonObject(account.metadata);
            // optString returns an empty string for a missing key, so every field listed here is
            // overwritten, even when absent from the JSON.
            GuessMovie.sinaWeiboAppKey = configObject.optString("SinaWeiboAppKey");
            GuessMovie.sinaWeiboRedirectUrl = configObject.optString("SinaWeiboRedirectUrl");
            GuessMovie.shareText = configObject.optString("ShareText");
            GuessMovie.helpText = configObject.optString("HelpText");
            // This source uses the key GiftShareText for luckyDrawText.
            GuessMovie.luckyDrawText = configObject.optString("GiftShareText");
            GuessMovie.weiboSdk = b_2.a(GuessMovie.sinaWeiboAppKey, GuessMovie.sinaWeiboRedirectUrl);
        }
    }

    @Override
    public void onFailure(ApiRequest request, boolean isCached) {

    }

}
