/*
 * Shows the title and picture for a newly unlocked rank and lets the player share it on Weibo. The
 * intent's index selects one entry from parallel ten-element arrays of titles, images, share texts
 * and image file names. The male set is used when GuessRecordStore.getSex returns 0 and the female
 * set otherwise. share checks the network and then picks one of three routes: open ShareActivity
 * with the stored token, fetch the client configuration first, or start Weibo authorization.
 */
package com.bratalor.movie;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratalor.R;
import com.weibo.sdk.android.b_2;

import android.core.DeviceUtils;
import android.core.FileUtils;
import android.infrastructure.PlanetPreferences;
import app.api.ClientConfigurationsRequest;

public class UnlockNextLevelActivity extends Activity {
    private TextView titleView;
    private TextView levelNameView;
    /**
     * The title, image, file name and string arrays must stay the same length and order, because
     * one index reads all of them.
     */
    private final String[] maleTitles = {"盒饭工", "剧场打杂", "临时演员", "资深跑龙套", "最佳新人", "签约艺人", "最佳男配角", "最佳男主角", "影帝", "终身成就奖"};
    private final String[] femaleTitles = {"盒饭工", "剧场打杂", "临时演员", "资深跑龙套", "最佳新人", "签约艺人", "最佳女配角", "最佳女主角", "影后", "终身成就奖"};
    private final int[] maleImages = {
        R.drawable.title_m_0,  R.drawable.title_m_1, R.drawable.title_m_2, R.drawable.title_m_3,
        R.drawable.title_m_4,  R.drawable.title_m_5, R.drawable.title_m_6, R.drawable.title_m_7,
        R.drawable.title_m_8,  R.drawable.title_m_9
    };
    private final int[] femaleImages = {
        R.drawable.title_f_0,  R.drawable.title_f_1, R.drawable.title_f_2, R.drawable.title_f_3,
        R.drawable.title_f_4,  R.drawable.title_f_5, R.drawable.title_f_6, R.drawable.title_f_7,
        R.drawable.title_f_8,  R.drawable.title_f_9
    };
    /**
     * Must be from 0 to 9, or the array lookups below throw. A missing extra defaults to 0.
     */
    int index;
    private String levelName;
    final String[] femaleImageNames = {
            "title_f_0.png",  "title_f_1.png", "title_f_2.png", "title_f_3.png",
            "title_f_4.png",  "title_f_5.png", "title_f_6.png", "title_f_7.png",
            "title_f_8.png",  "title_f_9.png"
    };
    final String[] maleImageNames = {
            "title_m_0.png",  "title_m_1.png", "title_m_2.png", "title_m_3.png",
            "title_m_4.png",  "title_m_5.png", "title_m_6.png", "title_m_7.png",
            "title_m_8.png",  "title_m_9.png"
    };

    final int[] maleStringIds = {
            R.string.unlock_content_0_m,  R.string.unlock_content_1_m, R.string.unlock_content_2_m, R.string.unlock_content_3_m,
            R.string.unlock_content_4_m,  R.string.unlock_content_5_m, R.string.unlock_content_6_m, R.string.unlock_content_7_m,
            R.string.unlock_content_8_m,  R.string.unlock_content_9_m
    };
    final int[] femaleStringIds = {
            R.string.unlock_content_0_f,  R.string.unlock_content_1_f, R.string.unlock_content_2_f, R.string.unlock_content_3_f,
            R.string.unlock_content_4_f,  R.string.unlock_content_5_f, R.string.unlock_content_6_f, R.string.unlock_content_7_f,
            R.string.unlock_content_8_f,  R.string.unlock_content_9_f
    };
    String imageDir;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.unlock_next_level_view);

        PackageManager manager  = GuessMovie.getInstance().getPackageManager();
        String pkgName = GuessMovie.getInstance().getPackageName();
        // Relative path under the app data directory. joinPath joins it with dataDir to form
        // imageDir.
        final String imageCacheDir = pkgName + "imgcache/";
        PackageInfo packageInfo = null;
        try {
            packageInfo = manager.getPackageInfo(pkgName, 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        imageDir = FileUtils.joinPath(packageInfo.applicationInfo.dataDir, imageCacheDir);

        Intent intent = getIntent();
        index = intent.getIntExtra("index", 0);
        levelName = intent.getStringExtra("levelName");

        titleView = (TextView) findViewById(R.id.title);
        levelNameView = (TextView) findViewById(R.id.level_name);

        // Any sex value other than 0 selects the female arrays. The click handler reads the sex
        // again when sharing, so a change in between affects only the shared text.
        if (GuessRecordStore.getSex(this) == 0) {
            titleView.setText(maleTitles[index]);
            ((ImageView) findViewById(R.id.image)).setImageResource(maleImages[index]);
        } else {
            titleView.setText(femaleTitles[index]);
            ((ImageView) findViewById(R.id.image)).setImageResource(femaleImages[index]);
        }
        levelNameView.setText(levelName);

        findViewById(R.id.back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.share).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GuessRecordStore.getSex(UnlockNextLevelActivity.this) == 0) {
                    share(getString(maleStringIds[index]), maleImageNames[index]);
                } else {
                    share(getString(femaleStringIds[index]), femaleImageNames[index]);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        // The Weibo authorization call in share uses this static reference, so after resume it
        // points to this screen.
        GuessMovie.currentActivity  = this;
        super.onResume();
    }

    final void share(String text, String image) {
        // Returns after a toast when there is no network, before any Weibo state is touched.
        if (!DeviceUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
            return;
        }

        // With a token whose a() call returns true, ShareActivity receives b() and d() from the
        // token, the text and the full image path, and this screen finishes.
        if (GuessMovie.weiboAccessToken != null && GuessMovie.weiboAccessToken.a()) {
            Intent i = new Intent(this, ShareActivity.class);
            i.putExtra("com.weibo.android.accesstoken", GuessMovie.weiboAccessToken.b());
            i.putExtra("com.weibo.android.token.expires", GuessMovie.weiboAccessToken.d());
            i.putExtra("content", text);
            i.putExtra("imagePath", imageDir + image);
            this.startActivity(i);
            finish();
        } else {
            // With no app key yet, the configuration request runs, and UnlockNextLevelCallback
            // receives the bare image file name rather than imageDir plus the name.
            if (TextUtils.isEmpty(GuessMovie.sinaWeiboAppKey)) {
                ClientConfigurationsRequest request = new ClientConfigurationsRequest(
                        PlanetPreferences.getAppClientId());
                GuessMovie.httpEngine.invoke(request, 3, true,
                        new UnlockNextLevelCallback(this, image, text));
            } else {
                // With a key known, the SDK object is rebuilt from the key and redirect URL, then
                // given the current activity and a ShareAuthListener with the full image path.
                GuessMovie.weiboSdk = b_2.a(GuessMovie.sinaWeiboAppKey,
                        GuessMovie.sinaWeiboRedirectUrl);
                GuessMovie.weiboSdk.a(GuessMovie.currentActivity, new ShareAuthListener(
                        this, imageDir + image, text));
            }
        }
    }
}
