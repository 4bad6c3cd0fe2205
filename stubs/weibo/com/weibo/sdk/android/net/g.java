// Stand-in for the micro-blog SDK (a sign-in and posting service that is not rebuilt here),
// written from the app's calls. The request listener the app implements (ShareActivity).
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.i;

public interface g {
    /** The request succeeded with this reply. */
    void a(String response);

    /** The request failed. */
    void a(i e);
}
