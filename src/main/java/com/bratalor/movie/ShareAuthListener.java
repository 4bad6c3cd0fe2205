/*
 * Receives the Weibo authorization result for a pending share. The cancel, error and exception
 * callbacks only show a long toast. The success callback builds a token from access_token and
 * expires_in, stores it in the static GuessMovie.weiboAccessToken, and, when the token passes its
 * check, saves it and opens ShareActivity.
 */
package com.bratalor.movie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class ShareAuthListener implements com.weibo.sdk.android.d {

    /**
     * imagePath and content are only forwarded to ShareActivity as extras.
     */
    private Context context;
    private String imagePath = "";
    private String content = "";
    
    public ShareAuthListener(Context context, String imagePath, String content) {
        this.context = context;
        this.imagePath = imagePath;
        this.content = content;
    }
            
    @Override
    public void a() {
        // Toasts here use the application context, not the context passed in.
        Toast.makeText(context.getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
    }

    @Override
    public void a(Bundle values) {
        // The static token is replaced even when the check below fails.
        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        GuessMovie.weiboAccessToken = new com.weibo.sdk.android.a_2(token, expires_in);
        
        // ShareActivity opens only when the new token passes weiboAccessToken.a(). Otherwise nothing
        // happens and no message is shown.
        if (GuessMovie.weiboAccessToken.a()) {
            AccessTokenKeeper.keepAccessToken(context, GuessMovie.weiboAccessToken);
            
            // The extras carry the token string, its expiry value, the share text and the image
            // path.
            Intent intent = new Intent(context, ShareActivity.class);
            
            intent.putExtra("com.weibo.android.accesstoken", GuessMovie.weiboAccessToken.b());
            intent.putExtra("com.weibo.android.token.expires", GuessMovie.weiboAccessToken.d());
            intent.putExtra("content", content);
            intent.putExtra("imagePath", imagePath);
            
            context.startActivity(intent);
            
        }
        
    }

    @Override
    public void a(com.weibo.sdk.android.h e) {
        Toast.makeText(context.getApplicationContext(), "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void a(com.weibo.sdk.android.i e) {
        Toast.makeText(context.getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
    }

}
