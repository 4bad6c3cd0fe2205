/*
 * Shows the products of one category as a grid. onCreate reads the category, family and favorite
 * ids from the launching intent, sizes the cells from the screen, wires ProductListAdapter and
 * SubMenuItemClickListener, and requests the product list with SubMenuLoadCallback. onResume
 * recomputes the completion percent and rebinds the adapter whenever items has been set. The Up
 * button returns to MainMenuActivity and passes the same ids back.
 */
package com.bratalor.movie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bratalor.R;

import android.core.Guid;
import app.api.product.ProductListRequest;

import java.util.ArrayList;
import java.util.List;

public class SubMenuActivity extends SherlockActivity {
    private ProductListRequest request;
    String title;
    Guid categoryId;
    Guid productFamilyId;
    Guid favoriteId;
    ProductListAdapter adapter;
    private TextView levelTitleView;
    TextView completedNumView;
    GridView levelGrid;
    View loadingView;
    int itemHeight;
    int itemWidth;
    /**
     * True only when the intent's family equals GuessMovie.secondaryFamilyId.
     */
    boolean isSpecialFamily = false;
    /**
     * Null until something assigns the loaded products, which is why onResume checks it before
     * use.
     */
    List items;
    int levelIndex;
    DisplayMetrics metrics = new DisplayMetrics();
    /**
     * Static, so it is shared by every instance of this screen.
     */
    public static ArrayList cachedItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_category_list);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayUseLogoEnabled(true);
        actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));

        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        // Three rows fill the height that remains after 165 dp. For example, with 1920 pixels and
        // density 3: (1920 − 495) / 3 = 475 high, and 475 × 683 / 384 gives 844 wide after
        // truncation.
        itemHeight = (int) ((metrics.heightPixels - 165 * metrics.density) / 3);
        itemWidth = (int) (itemHeight * 683f / 384);

        // 从Activity intent中得到传递过来的参数
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        categoryId = (Guid) bundle.get("categoryId");
        productFamilyId = (Guid) bundle.get("productFamilyId");
        favoriteId = (Guid) bundle.get("favoriteId");
        title = intent.getStringExtra("title");
        levelIndex = intent.getIntExtra("levelIndex", 0);

        if (GuessMovie.secondaryFamilyId.equals(productFamilyId)) {
            isSpecialFamily = true;
        }

        loadingView = findViewById(R.id.loading);

        levelTitleView = (TextView) findViewById(R.id.levelTitle);
        levelTitleView.setText(title);

        completedNumView = (TextView) findViewById(R.id.completedNum);

        levelGrid = (GridView) findViewById(R.id.levelDetailsGridView);
        // The adapter gets the family id so that it can choose the result key for its win badges.
        adapter = new ProductListAdapter(this, productFamilyId);
        levelGrid.setAdapter(adapter);
        levelGrid.setOnItemClickListener(new SubMenuItemClickListener(this));

        request = new ProductListRequest(productFamilyId, categoryId, 25, 0, 100, "", false, null);
        // The load is started only after the adapter and click listener are in place.
        GuessMovie.httpEngine.invoke(request, 4, true, new SubMenuLoadCallback(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean successHandled;

        switch (item.getItemId()) {
          case android.R.id.home:
              // The favorite id goes back under the key productFavoriteFamilyId, not favoriteId,
              // which is the key this screen read it from.
              Intent resultIntent = new Intent(this, MainMenuActivity.class);

              Bundle data = new Bundle();
              data.putSerializable("categoryId", categoryId);
              data.putSerializable("productFamilyId", productFamilyId);
              data.putSerializable("productFavoriteFamilyId", favoriteId);
              resultIntent.putExtras(data);

              title = getIntent().getStringExtra("title");
              levelIndex = getIntent().getIntExtra("levelIndex", 0);

              resultIntent.putExtra("title", title);
              resultIntent.putExtra("levelIndex", levelIndex);

              NavUtils.navigateUpTo(this, resultIntent);
              successHandled = true;
              break;

          default:
              successHandled = super.onOptionsItemSelected(item);
        }

        return successHandled;
    }

    @Override
    protected void onResume() {
        // Skipped on the first resume after onCreate, because items is still null. Later resumes
        // read GuessRecordStore again, so the percent text and badges follow the current records.
        if (items != null && adapter != null) {
            int size = items.size();
            int percent = GuessRecordStore.getRightPercent(categoryId, size);
            completedNumView.setText("完成" + percent + "%");
            adapter.setItems(items, categoryId.toString());
        }
        super.onResume();
    }

}
