// Stand-in for the micro-blog SDK (a sign-in and posting service that is not rebuilt here),
// written from the app's calls. An error the service reports to an authorization listener.
package com.weibo.sdk.android;

public class h extends Exception {
    public h(String message) {
        super(message);
    }
}
