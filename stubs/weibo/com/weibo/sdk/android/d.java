// Stand-in for the micro-blog SDK (a sign-in and posting service that is not rebuilt here),
// written from the app's calls. The authorization listener the app implements.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface d {
    /** Authorization was cancelled. */
    void a();

    /** Authorization completed: "access_token" and "expires_in" (seconds), both strings. */
    void a(Bundle values);

    /** The service refused authorization. */
    void a(h e);

    /** Authorization failed with an exception. */
    void a(i e);
}
