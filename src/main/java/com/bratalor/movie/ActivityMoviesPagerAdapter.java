/*
 * Shows one page per category in a ViewPager, each page an image of that category loaded in the
 * background, and opens that category's grid when the page is tapped. setItems stores the list and
 * image size and refreshes the pager. instantiateItem builds a page for a position, and
 * destroyItem removes it again. The page view itself is the key object that isViewFromObject
 * compares.
 */
package com.bratalor.movie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.bratalor.R;

import java.util.ArrayList;
import java.util.List;

import app.model.ProductTree;

public class ActivityMoviesPagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    /**
     * Stays an empty list until setItems runs, so getCount returns 0 before the first load.
     */
    List items = new ArrayList();
    Context context;
    private int imageWidth;
    private int imageHeight;

    public ActivityMoviesPagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Each entry must be a ProductTree, because instantiateItem casts it; the width and height are
     * only used for later image loads.
     */
    public void setItems(List items, int imageWidth, int imageHeight) {
        this.items = items;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Inflated without a parent and then added to the pager by hand, which is the matching
        // step for the removeView in destroyItem.
        View activityItemView = inflater
                .inflate(R.layout.activity_movie_item, null);
        ProductTree product = (ProductTree) items.get(position);

        ImageView productImage = (ImageView) activityItemView
                .findViewById(R.id.movie_image);

        ((ViewPager) container).addView(activityItemView);

        // Tags the image with the same id that is handed to the load task below.
        productImage.setTag(product.productId);

        new ImageLoadTask(productImage, product.productId, imageWidth,
                imageHeight).execute();


        activityItemView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the activity level as MenuItemClickListener opens a regular one, under the
                // activity levels' family.
                Intent intent = new Intent(context, SubMenuActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("categoryId", product.id);
                bundle.putSerializable("productFamilyId", GuessMovie.secondaryFamilyId);
                bundle.putSerializable("favoriteId", GuessMovie.favoriteId);
                intent.putExtras(bundle);
                intent.putExtra("title", product.name);
                // The pager position becomes levelIndex, so page 0 opens with levelIndex 0.
                intent.putExtra("levelIndex", position);
                context.startActivity(intent);
            }
        });

        // The returned view is the key object for this page, so isViewFromObject can use identity.
        return activityItemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
