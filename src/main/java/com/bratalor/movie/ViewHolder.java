/*
 * Caches a row's child views so that MovieAdapter can rebind recycled rows without looking them up
 * again.
 */
package com.bratalor.movie;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

    final MovieAdapter adapter;

    ImageView image;

    TextView name;

    TextView levelName;

    View lockView;

    View nameView;

    ViewHolder(MovieAdapter adapter) {
        this.adapter = adapter;
    }

}
