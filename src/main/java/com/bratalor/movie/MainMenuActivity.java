package com.bratalor.movie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bratalor.R;

import android.core.Guid;
import app.api.news.NewsListRequest;
import app.api.product.ProductTreeRequest;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Main menu: the activity levels in a banner that turns every 3 s, the news titles in a marquee
 * and the regular levels in a horizontal list.
 */
public class MainMenuActivity extends SherlockActivity {

	/**
	 * Cleared by MenuItemClickListener when a level opens, so the next resume redraws the
	 * completion figures.
	 */
	public static boolean skipRefresh = false;

	ViewPager menuPager;
	ActivityMoviesPagerAdapter bannerAdapter;
	MenuHandler refreshHandler = new MenuHandler(this);
	/** The banner page the next timer tick shows; page 0 shows first. */
	AtomicInteger refreshCounter = new AtomicInteger(1);
	Timer refreshTimer;
	boolean loaded = false;
	List childItems;
	int width;
	DisplayMetrics metrics = new DisplayMetrics();
	MovieAdapter movieAdapter;
	View loadingView;
	StringBuffer marqueeBuffer = new StringBuffer();
	TextView marqueeView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;

		marqueeView = (TextView) findViewById(R.id.marquee_text);
		loadingView = findViewById(R.id.loading_view);
		menuPager = (ViewPager) findViewById(R.id.menu_pager);
		// The banner is as high as its pictures, which MenuLoadListener sizes from the width.
		menuPager.getLayoutParams().height = (int) (width * 0.38125);
		bannerAdapter = new ActivityMoviesPagerAdapter(this);

		HorizontalListView movieList = (HorizontalListView) findViewById(R.id.movie_list);
		movieAdapter = new MovieAdapter(this);
		movieList.setAdapter(movieAdapter);
		movieList.setOnItemClickListener(new MenuItemClickListener(this));

		load();
	}

	/**
	 * The engine is built once install and authentication end, so until it exists the load is
	 * tried again every 200 ms.
	 */
	void load() {
		if (GuessMovie.httpEngine == null) {
			refreshHandler.postDelayed(new Runnable() {
				public void run() {
					load();
				}
			}, 200);
			return;
		}
		GuessMovie.httpEngine.invoke(new ProductTreeRequest(GuessMovie.productFamilyId,
				Guid.EMPTY, 0, 2, false, false), 4, true, new MovieGridListener(this));
		GuessMovie.httpEngine.invoke(new ProductTreeRequest(GuessMovie.secondaryFamilyId,
				Guid.EMPTY, 0, 2, false, false), 4, true, new MenuLoadListener(this));
		// Network only: MarqueeTextListener appends, so a cached answer would repeat the titles.
		GuessMovie.httpEngine.invoke(new NewsListRequest(GuessMovie.newsFamilyId, 0, 10, "", false),
				3, true, new MarqueeTextListener(this));
	}

	/**
	 * Moves refreshCounter to the next banner page, back to 0 after the last one. Runs on the
	 * timer's thread.
	 */
	void refresh() {
		int next = refreshCounter.get() + 1;
		refreshCounter.set(next < childItems.size() ? next : 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!skipRefresh) {
			movieAdapter.notifyDataSetChanged();
			skipRefresh = true;
		}
	}

	@Override
	protected void onDestroy() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		refreshHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_settings) {
			startActivity(new Intent(this, SettingActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
