/*
 * Feeds a grid of products for one product family and marks each cell with up to three badges.
 * setItems loads the correct and custom id lists for a category from GuessRecordStore, swaps in
 * the products and rebuilds productIds in the same order. setImageSize supplies the per-position
 * image ids and the cell size, and getView reads these when it binds a cell. Cells are recycled
 * through ProductViewHolder, so every badge is set on every bind and none is only left over from a
 * previous product.
 */
package com.bratalor.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bratalor.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.core.Guid;
import app.model.Product;
import app.model.Resource;

public class ProductListAdapter extends BaseAdapter {
    /**
     * Picks the result property in getView: the secondary family uses secondaryResultKey, and any
     * other family uses resultKey.
     */
    private Guid familyId;
    private List items = new ArrayList();
    private LayoutInflater inflater;
    /**
     * Product ids in the same order as items, filled again on each setItems call.
     */
    public ArrayList productIds;
    /**
     * String forms of image Guids, indexed by the same position as items.
     */
    private ArrayList imageIds;
    private int itemHeight;
    private ArrayList correctIds;
    private ArrayList customIds;
    private int itemWidth;

    public ProductListAdapter(Context context, Guid familyId) {
        this.familyId = familyId;
        correctIds = new ArrayList();
        customIds = new ArrayList();
        inflater = LayoutInflater.from(context);
        productIds = new ArrayList();
    }

    public Product itemAt(int position) {
        return (Product) items.get(position);
    }

    public void setImageSize(ArrayList imageIds, int itemWidth,
            int itemHeight) {
        this.imageIds = imageIds;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    /**
     * Clears productIds before refilling it, so ids from an earlier list never remain. For
     * example, three products give productIds of size 3.
     */
    public void setItems(List items, String categoryId) {
        correctIds = GuessRecordStore.getCorrectProductIds(categoryId);
        customIds = GuessRecordStore.getCustomProductIds(categoryId);
        this.items = items;
        productIds.clear();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            Product product = (Product) it.next();
            productIds.add(product.id);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ProductViewHolder viewHolder;
        // Inflates and looks up the four image views only for a new row. A recycled row gets its
        // holder back from the view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_list_item, null);
            viewHolder = new ProductViewHolder(this);
            viewHolder.productImage = (ImageView) convertView
                    .findViewById(R.id.product_image);
            viewHolder.winImage = (ImageView) convertView
                    .findViewById(R.id.product_image_win);

            viewHolder.rightImage = (ImageView) convertView
                    .findViewById(R.id.product_image_right);

            viewHolder.moreOrLessImage = (ImageView) convertView
                    .findViewById(R.id.product_image_more_or_less);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) convertView.getTag();
        }

        // The imageIds entry at this position is parsed as a Guid and used both as the tag and for
        // the load. If setImageSize was never called or the entry is missing or malformed, the
        // exception is printed and the row still gets its badges.
        try {
            viewHolder.productImage.setTag(Guid.parse((String) imageIds.get(position)));
            new ImageLoadTask(viewHolder.productImage, Guid.parse((String) imageIds
                    .get(position)), itemWidth, itemHeight).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hidden first, then shown if any stored correct id equals this product's id string. The
        // scan does not stop at a match, so duplicates are harmless.
        viewHolder.rightImage.setVisibility(View.GONE);
        Iterator it = correctIds.iterator();
        while (it.hasNext()) {
            String correctId = (String) it.next();
            if (correctId.equals(
                    ((Product) items.get(position)).id.toString())) {
                viewHolder.rightImage.setVisibility(View.VISIBLE);
            }
        }

        viewHolder.moreOrLessImage.setVisibility(View.GONE);
        it = customIds.iterator();
        while (it.hasNext()) {
            String customId = (String) it.next();
            if (customId.equals(
                    ((Product) items.get(position)).id.toString())) {
                viewHolder.moreOrLessImage.setVisibility(View.VISIBLE);
            }
        }

        // Defaults to resultKey, so a family that matches neither known id still reads the primary
        // key.
        Guid propertyKey = GuessMovie.resultKey;
        if (familyId.equals(GuessMovie.productFamilyId)) {
            propertyKey = GuessMovie.resultKey;
        } else if (familyId.equals(GuessMovie.secondaryFamilyId)) {
            propertyKey = GuessMovie.secondaryResultKey;
        }

        // A Resource size above 0 counts as a win. A size of 0 or below hides the win badge.
        long win = ((Resource) ((Product) items.get(position)).properties
                .get(propertyKey)).size;
        if (win > 0) {
            viewHolder.winImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.winImage.setVisibility(View.GONE);
        }

        // Applied on every bind, so recycled rows also take the current cell size.
        convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth,
                itemHeight));
        return convertView;
    }
}
