package com.bratalor.movie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens MainGuessActivity for the tapped level, passing the family, category, product and grid
 * position.
 */
class SubMenuItemClickListener implements AdapterView.OnItemClickListener {

    final SubMenuActivity activity;

    SubMenuItemClickListener(SubMenuActivity subMenuActivity) {
        activity = subMenuActivity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent mViewmovie = new Intent(activity, MainGuessActivity.class);
        Bundle bd = new Bundle();
        bd.putSerializable("categoryId", activity.categoryId);
        bd.putSerializable("productFamilyId", activity.productFamilyId);
        // The adapter must already hold its items, because position indexes straight into it.
        bd.putSerializable("productId", activity.adapter.itemAt(position).id);
        bd.putSerializable("productFavoriteFamilyId", activity.favoriteId);
        mViewmovie.putExtras(bd);
        mViewmovie.putExtra("index", activity.levelIndex);
        mViewmovie.putExtra("position", position);
        // Position and count come from the adapter at the moment of the tap.
        mViewmovie.putExtra("itemCount", activity.adapter.getCount());
        mViewmovie.putExtra("title", activity.title);
        mViewmovie.putExtra("isActivityLevel", activity.isSpecialFamily);
        activity.startActivity(mViewmovie);
    }

}
