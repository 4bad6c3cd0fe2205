/*
 * Shows a won piece: its image, description and a share-to-Weibo checkbox, and on confirm adds the
 * product to a favorite list on the server. onCreate reads the piece and product ids from the
 * intent, loads the first image id from a JSON array, and records in static imagePath the cache
 * file path built from that id and size. The update button checks the network and sends
 * FavoriteAddRequest with AccountInfoRedirectListener. The two static fields are shared, so each
 * new instance overwrites them for any code that reads them.
 */
package com.bratalor.movie;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratalor.R;

import org.json.JSONArray;
import org.json.JSONException;

import android.core.DeviceUtils;
import android.core.FileUtils;
import android.core.Guid;
import android.infrastructure.PlanetPreferences;
import app.api.favorite.FavoriteAddRequest;

public class WinningActivity extends Activity {
    private DisplayMetrics metrics = new DisplayMetrics();
    ImageView pieceImage;
    /**
     * Stays Guid.EMPTY when the image list is empty, is not valid JSON, or has an empty first
     * entry.
     */
    Guid pieceId = Guid.EMPTY;
    String pieceName;
    String pieceDescription;
    String pieceImageList;
    Guid productId;
    Guid favoriteFamilyId;
    Guid familyId;
    Guid categoryId;
    FavoriteAddRequest submitRequest;
    private CheckBox shareCheckBox;
    public static boolean shareToWeibo = false;
    public static  String imagePath;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.winning_view);
        // Reset to true on each create. WinningCheckedListener is attached to the checkbox after
        // this reset.
        shareToWeibo = true;
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        pieceImage = (ImageView) findViewById(R.id.piece_image);


        shareCheckBox = (CheckBox) findViewById(R.id.share_weibo);
        shareCheckBox.setOnCheckedChangeListener(new WinningCheckedListener(this));

        pieceName = getIntent().getStringExtra("pieceNameString");
        pieceDescription = getIntent().getStringExtra("pieceDescriptionString");
        pieceImageList = getIntent().getStringExtra("pieceImageListString");
        favoriteFamilyId = (Guid) getIntent().getExtras().getSerializable("productFavoriteFamilyId");
        familyId = (Guid) getIntent().getExtras().getSerializable("productFamilyId");
        categoryId = (Guid) getIntent().getExtras().getSerializable("productCategoryId");
        productId = (Guid) getIntent().getExtras().getSerializable("productId");

        findViewById(R.id.back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (!TextUtils.isEmpty(pieceImageList)) {
            try {
                JSONArray array = new JSONArray(pieceImageList);
                // Only element 0 is used. For example, a list of two ids uses the first one.
                if (array != null && array.length() > 0) {
                    String id = array.optString(0);

                    if (!TextUtils.isEmpty(id)) {
                        pieceId = Guid.parse(id);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        pieceImage.setTag(pieceId);
        // 200 × 150 dp in pixels. At density 2 this is 400 × 300.
        int imageWidth = (int) (200 * metrics.density);
        int imageHeight = (int) (150 * metrics.density);

            new ImageLoadTask(pieceImage, pieceId, imageWidth, imageHeight)
                    .execute();

            try {
                PackageManager manager  = GuessMovie.getInstance().getPackageManager();
                String pkgName = GuessMovie.getInstance().getPackageName();
                PackageInfo packageInfo = manager.getPackageInfo(pkgName, 0);
                // The name is made from the piece id, the constant 3 and the pixel size. At
                // density 2 it ends in _3_400_300.jpg, under the package name plus imgcache/ in
                // the data directory.
                String url = pkgName + "imgcache/" + pieceId + "_" + 3 + "_" + imageWidth + "_" + imageHeight + ".jpg";
                // Left unchanged if the package lookup throws, so it can still hold the previous
                // instance's path.
                imagePath = FileUtils.joinPath(packageInfo.applicationInfo.dataDir,
                        url);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }

            ((TextView)findViewById(R.id.content)).setText(pieceDescription);

            findViewById(R.id.update).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!DeviceUtils.isNetworkAvailable(WinningActivity.this)) {
                        Toast.makeText(WinningActivity.this, getString(R.string.network_not_available),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The account id comes from preferences. The other ids come from this screen's
                    // intent extras, and the numeric and string arguments are fixed.
                    submitRequest = new FavoriteAddRequest(
                            PlanetPreferences.getAccountId(),
                            favoriteFamilyId, familyId, categoryId, productId,
                            1L, "", "", 1L);

                    // The callback gets the activity itself, not this click listener.
                    GuessMovie.httpEngine.invoke(submitRequest, 3, true,
                            new AccountInfoRedirectListener(WinningActivity.this));

                }
            });
    }

}
