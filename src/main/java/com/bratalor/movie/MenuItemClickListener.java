/*
 * Opens SubMenuActivity for a tapped level. It passes the level's category id, the shared product
 * family and favorite ids, the level's name as the title, and its position.
 */
package com.bratalor.movie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {

    final MainMenuActivity activity;

    MenuItemClickListener(MainMenuActivity activity) {
        super();
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first level always opens; any other opens only when levelUnlocked is true at the
        // previous index, so position 3 needs entry 2. Taps on locked levels do nothing.
        if (position == 0 || (Boolean) GuessMovie.levelUnlocked.get(position - 1)) {
            MainMenuActivity.skipRefresh = false;
            Intent intent = new Intent(this.activity, SubMenuActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("categoryId", this.activity.movieAdapter.getMovie(position).id);
            bundle.putSerializable("productFamilyId", GuessMovie.productFamilyId);
            bundle.putSerializable("favoriteId", GuessMovie.favoriteId);
            intent.putExtras(bundle);
            intent.putExtra("title", this.activity.movieAdapter.getMovie(position).name);
            intent.putExtra("levelIndex", position);
            this.activity.startActivity(intent);
        }
    }

}
