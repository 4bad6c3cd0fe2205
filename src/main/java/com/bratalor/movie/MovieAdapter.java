/*
 * Backs the level grid with a list of ProductTree nodes, reusing rows through a ViewHolder stored
 * in each view's tag. Each bound row starts an image load and recomputes from GuessRecordStore
 * whether its level passes. Open levels show the name with a completion percent, and locked ones
 * show a lock overlay. getView writes the shared GuessMovie.levelUnlocked list, which
 * MenuItemClickListener later reads before allowing a tap.
 */
package com.bratalor.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratalor.R;

import app.model.ProductTree;

import java.util.ArrayList;
import java.util.List;

public class MovieAdapter extends BaseAdapter {

    private Context context;

    /**
     * setMovies replaces this with the caller's list itself.
     */
    private List items;

    private LayoutInflater inflater;

    private int itemWidth;

    private int itemHeight;

    public MovieAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList();
    }

    public ProductTree getMovie(int position) {
        return (ProductTree) this.items.get(position);
    }

    /**
     * The width and height are the cell size in pixels, and every size in getView comes from them.
     */
    public void setMovies(List movies, int width,
            int height) {
        this.items = movies;
        this.itemWidth = width;
        this.itemHeight = height;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return getMovie(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position,
            View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // With no recycled row, the layout is inflated and its children cached in a ViewHolder on
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = this.inflater.inflate(R.layout.movie_item, null);
            holder.image = ((ImageView) convertView.findViewById(R.id.movie_image));
            holder.name = ((TextView) convertView.findViewById(R.id.movie_name));
            holder.levelName = ((TextView) convertView.findViewById(R.id.level_name));
            holder.lockView = convertView.findViewById(R.id.lock_view);
            holder.nameView = convertView.findViewById(R.id.movie_name_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductTree movie = (ProductTree) this.items.get(position);
        // The placeholder is set first so a recycled row drops the previous level's image, and the
        // tag records which product the view now shows.
        holder.image.setImageResource(R.drawable.default_image_bg_without_shadow);
        holder.image.setTag(movie.productId);
        new ImageLoadTask(holder.image, movie.productId,
                this.itemWidth - 40, this.itemHeight - 40).execute();
        holder.name.setText(movie.name);
        holder.levelName.setText(movie.name);
        int totalItemCount = GuessRecordStore.getLevelItemCount(GuessMovie.productFamilyId,
                movie.id, this.context);
        // levelUnlocked must already hold more than position entries, or set throws; entry n
        // becomes whether level n meets the passing rate.
        GuessMovie.levelUnlocked.set(position, GuessRecordStore.isPassingRate(movie.id,
                totalItemCount));
        // The row shows as open if it is first or the previous entry is true, so level 2 opens
        // once level 1 passes.
        if ((position <= 0)
                || ((Boolean) GuessMovie.levelUnlocked.get(position - 1)).booleanValue()) {
            // The same escaped suffix is used in both branches; the locked branch follows it with
            // 0% and hides that view.
            holder.name.setText(movie.name + "\u5b8c\u6210"
                    + GuessRecordStore.getRightPercent(movie.id, totalItemCount) + "%");
            holder.name.setVisibility(View.VISIBLE);
            holder.levelName.setVisibility(View.GONE);
            holder.lockView.setVisibility(View.GONE);
        } else {
            holder.name.setText(movie.name + "\u5b8c\u62100%");
            holder.name.setVisibility(View.GONE);
            holder.levelName.setVisibility(View.VISIBLE);
            holder.lockView.setVisibility(View.VISIBLE);
        }
        // The image, lock overlay and name overlay share one centered size of the cell minus 40,
        // so a 432 x 640 cell gives 392 x 600.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                this.itemWidth - 40, this.itemHeight - 40);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.image.setLayoutParams(params);
        holder.lockView.setLayoutParams(params);
        holder.nameView.setLayoutParams(params);
        LinearLayout.LayoutParams levelNameParams = (LinearLayout.LayoutParams) holder.levelName
                .getLayoutParams();
        // The cast needs level_name's parent in movie_item to be a LinearLayout.
        levelNameParams.height = (this.itemHeight / 2);
        holder.levelName.setLayoutParams(levelNameParams);
        convertView.setLayoutParams(new ViewGroup.LayoutParams(this.itemWidth, this.itemHeight));
        return convertView;
    }

}
