// Stand-in for the micro-blog SDK (a sign-in and posting service that is not rebuilt here),
// written from the app's calls. Reads back the token com.bratalor.movie.AccessTokenKeeper stored.
package com.weibo.sdk.android.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.a_2;

public class b {
    /** The stored token and expiry; with nothing stored, an empty token that is not valid. */
    public static a_2 a(Context context) {
        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android",
                Context.MODE_PRIVATE);
        return new a_2(pref.getString("token", ""), pref.getLong("expiresTime", 0));
    }
}
