/*
 * Opens MainGuessActivity for the tapped item on the sub-menu grid and passes the screen's
 * category, family, favorite and level data along with the item's place in the list.
 */
package com.bratalor.movie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class SubMenuItemClickListener implements AdapterView.OnItemClickListener {

    final SubMenuActivity activity;

    SubMenuItemClickListener(SubMenuActivity subMenuActivity) {
        activity = subMenuActivity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(activity, MainGuessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("categoryId", activity.categoryId);
        bundle.putSerializable("productFamilyId", activity.productFamilyId);
        // The product id is looked up by position, so the adapter's order must match the grid's
        // positions.
        bundle.putSerializable("productId", activity.adapter.itemAt(position).id);
        bundle.putSerializable("productFavoriteFamilyId", activity.favoriteId);
        intent.putExtras(bundle);
        intent.putExtra("index", activity.levelIndex);
        intent.putExtra("position", position);
        // itemCount is read from the adapter at tap time, alongside the tapped position.
        intent.putExtra("itemCount", activity.adapter.getCount());
        intent.putExtra("title", activity.title);
        intent.putExtra("isActivityLevel", activity.isSpecialFamily);
        activity.startActivity(intent);
    }

}
