// Stand-in for the micro-blog SDK (a sign-in and posting service that is not rebuilt here),
// written from the app's calls. The SDK's exception type, handed to listeners on failure.
package com.weibo.sdk.android;

public class i extends Exception {
    public i(String message) {
        super(message);
    }
}
