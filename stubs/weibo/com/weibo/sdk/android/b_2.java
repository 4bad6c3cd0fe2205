// Stand-in for the micro-blog SDK (a sign-in and posting service that is not rebuilt here),
// written from the app's calls. The SDK object: authorize answers at once, on the caller's thread.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

public class b_2 {
    /** Lifetime of an issued token, in seconds. */
    static final long EXPIRES_IN = 86400;

    /** The stored token; SettingActivity.onResume sets it from com.weibo.sdk.android.b.b.a(ctx). */
    public static a_2 e;

    private final String appKey;

    private b_2(String appKey) {
        this.appKey = appKey;
    }

    /** The SDK object for an app key; the redirect URL is not used by this stand-in. */
    public static b_2 a(String appKey, String redirectUrl) {
        return new b_2(appKey);
    }

    /**
     * Authorizes: with an app key, hands the listener's a(Bundle) a fresh token made for that key
     * ("access_token", and "expires_in" in seconds, both strings); without one, an error to a(h).
     */
    public void a(Context context, d listener) {
        if (TextUtils.isEmpty(appKey)) {
            listener.a(new h("no app key"));
            return;
        }
        Bundle values = new Bundle();
        values.putString("access_token", appKey + "." + UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", String.valueOf(EXPIRES_IN));
        listener.a(values);
    }
}
