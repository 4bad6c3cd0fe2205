/*
 * Saves and clears authorization values in the shared-preferences file "com_weibo_sdk_android";
 * both methods open the same file, so clear also removes the token and expiry written by
 * keepAccessToken.
 */
package com.bratalor.movie;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenKeeper {
    /**
     * 清除已保存的授权 token
     * 
     * @param context
     */
    public static void clear(Context context) {
        // commit writes synchronously, so the file is empty by the time clear returns.
        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 保存授权后的 token 和授权到期时间
     * 
     * @param context
     * @param accessToken
     */
    public static void keepAccessToken(Context context, com.weibo.sdk.android.a_2 accessToken) {
        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        // The values of b() and d() are stored under "token" and "expiresTime"; any reader must
        // use these keys and the long type.
        editor.putString("token", accessToken.b());
        editor.putLong("expiresTime", accessToken.d());
        editor.commit();
    }
}
