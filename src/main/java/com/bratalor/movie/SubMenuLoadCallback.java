/*
 * Handles the product list reply for SubMenuActivity. It stores the items, picks which image
 * property to read for the product family, fills the adapter and sizes the level grid. It also
 * shows the completion percentage and hides the loading view, and on failure it only hides the
 * loading view.
 */
package com.bratalor.movie;

import android.view.View;
import android.widget.LinearLayout;

import android.core.ApiRequest;
import android.core.Guid;
import android.core.ResultCallback;
import app.api.product.ProductListRequest;
import app.model.Product;
import app.model.Resource;

import java.util.ArrayList;
import java.util.List;

class SubMenuLoadCallback implements ResultCallback {

    final SubMenuActivity activity;

    SubMenuLoadCallback(SubMenuActivity subMenuActivity) {
        activity = subMenuActivity;
    }

    @Override
    public void onSuccess(ApiRequest apiRequest, boolean isCached) {
        ProductListRequest response = (ProductListRequest) apiRequest;
        activity.items = response.getProducts();
        ArrayList<String> imageNames = new ArrayList<String>();
        // A family matching neither known id falls back to imageKey.
        Guid propertyId = GuessMovie.imageKey;
        if (activity.productFamilyId.equals(GuessMovie.productFamilyId)) {
            propertyId = GuessMovie.imageKey;
        } else if (activity.productFamilyId.equals(GuessMovie.secondaryFamilyId)) {
            propertyId = GuessMovie.secondaryImageKey;
        }
        for (Product item : (List<Product>) activity.items) {
            imageNames.add(((Resource) item.properties.get(propertyId)).name);
        }
        activity.adapter.setItems(activity.items, activity.categoryId.toString());
        // Copied after setItems, so the cache holds the ids the adapter has just taken.
        SubMenuActivity.cachedItems = activity.adapter.productIds;

        // Rounds up so the grid never needs more than three rows. For example, 7 items gives (7 +
        // 2) / 3 = 3 columns, and 0 items gives 0 columns.
        int columnCount = (activity.items.size() + 2) / 3;
        activity.levelGrid.setNumColumns(columnCount);
        // Adds a gap of 10 dp, rounded, around each column. For example, with density 2, 3 columns
        // of 200 px gives 600 + (int) (4 * 20.5) = 682 px.
        int gridWidth = activity.itemWidth * columnCount + (int) ((columnCount + 1) * (10 * activity.metrics.density + 0.5f));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        activity.levelGrid.setLayoutParams(params);
        // imageNames was built in item order, so it lines up with the items given to setItems.
        activity.adapter.setImageSize(imageNames, activity.itemWidth, activity.itemHeight);
        int percentNum = GuessRecordStore.getRightPercent(activity.categoryId, activity.items.size());
        activity.completedNumView.setText("完成" + percentNum + "%");
        activity.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(ApiRequest request, boolean isCached) {
        activity.loadingView.setVisibility(View.GONE);
    }

}
