// Stand-in for the micro-blog SDK (a sign-in and posting service that is not rebuilt here),
// written from the app's calls. Posts a status, with or without a picture. Posts are kept in
// the static list posts; the listener is answered at once, on the caller's thread.
package com.weibo.sdk.android.a;

import android.text.TextUtils;

import com.weibo.sdk.android.i;
import com.weibo.sdk.android.net.g;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    /** One accepted post. */
    public static class Post {
        public final long id;
        public final String text;
        /** null when no picture was attached. */
        public final String picture;
        public final String token;

        Post(long id, String text, String picture, String token) {
            this.id = id;
            this.text = text;
            this.picture = picture;
            this.token = token;
        }
    }

    /** Every post accepted in this run, oldest first. */
    public static final List<Post> posts = new ArrayList<Post>();

    private final com.weibo.sdk.android.a_2 token;

    public a_2(com.weibo.sdk.android.a_2 token) {
        this.token = token;
    }

    /** Posts text with the picture at picturePath. */
    public void a(String text, String picturePath, String lat, String lon, g listener) {
        post(text, picturePath, listener);
    }

    /** Posts text only. */
    public void a(String text, String lat, String lon, g listener) {
        post(text, null, listener);
    }

    private void post(String text, String picture, g listener) {
        if (token == null || !token.a()) {
            listener.a(new i("invalid access token"));
            return;
        }
        if (TextUtils.isEmpty(text)) {
            listener.a(new i("empty text"));
            return;
        }
        Post p;
        synchronized (posts) {
            p = new Post(posts.size() + 1, text, picture, token.b());
            posts.add(p);
        }
        listener.a("{\"id\":" + p.id + ",\"text\":" + JSONObject.quote(text)
                + ",\"picture\":" + (picture != null) + "}");
    }
}
