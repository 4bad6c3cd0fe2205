/*
 * Receives the outcomes of the call made from SettingConfigCallback for the setting screen. Three
 * of its a overloads only show a long toast, and the Bundle overload builds
 * GuessMovie.weiboAccessToken from access_token and expires_in and may store it and update
 * activity.weiboStateText.
 */
package com.bratalor.movie;

import android.os.Bundle;
import android.widget.Toast;

import com.bratalor.R;

public class WeiboAuthListener implements com.weibo.sdk.android.d {

    final SettingActivity activity;

    public WeiboAuthListener(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public void a() {
        Toast.makeText(activity.getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
    }

    @Override
    public void a(Bundle values) {
        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        // The global is replaced before the check below, so it holds the new token even when that
        // check fails.
        GuessMovie.weiboAccessToken = new com.weibo.sdk.android.a_2(token, expires_in);
        // Only when weiboAccessToken.a() returns true is the token stored and the bind status
        // text updated.
        if (GuessMovie.weiboAccessToken.a()) {
            AccessTokenKeeper.keepAccessToken(GuessMovie.getInstance(), GuessMovie.weiboAccessToken);
            activity.weiboStateText.setText(activity.context.getString(R.string.weibo_already) + activity.context.getString(R.string.weibo_bind));
        }
    }

    @Override
    public void a(com.weibo.sdk.android.h e) {
        // The toast text joins a fixed prefix with the exception's message.
        Toast.makeText(activity.getApplicationContext(), "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void a(com.weibo.sdk.android.i e) {
        Toast.makeText(activity.getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
    }

}
