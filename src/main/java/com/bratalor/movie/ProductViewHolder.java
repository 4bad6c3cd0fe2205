/*
 * Caches a grid cell's image views so ProductListAdapter can rebind a recycled row without looking
 * them up again.
 */
package com.bratalor.movie;

import android.widget.ImageView;

class ProductViewHolder {
    ImageView productImage;
    ImageView winImage;
    ImageView rightImage;
    ImageView moreOrLessImage;
    final ProductListAdapter adapter;

    ProductViewHolder(ProductListAdapter adapter) {
        this.adapter = adapter;
    }
}
