// Stand-in for the micro-blog SDK (a sign-in and posting service that is not rebuilt here),
// written from the app's calls. An access token, valid until its expiry.
package com.weibo.sdk.android;

import android.text.TextUtils;

public class a_2 {
    private final String token;
    private final long expiresTime;

    /** A token that expires expiresIn seconds from now (unreadable or missing: already expired). */
    public a_2(String token, String expiresIn) {
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            // null or not a number
        }
        this.token = token;
        this.expiresTime = System.currentTimeMillis() + seconds * 1000;
    }

    /** A token with an absolute expiry time in milliseconds, as com.weibo.sdk.android.b.b reads it back. */
    public a_2(String token, long expiresTime) {
        this.token = token;
        this.expiresTime = expiresTime;
    }

    /** Whether the session is valid: a non-empty token whose expiry is still ahead. */
    public boolean a() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    /** The token string. */
    public String b() {
        return token;
    }

    /** The expiry time, in milliseconds since the epoch. */
    public long d() {
        return expiresTime;
    }
}
