/*
 * Checks MainMenuActivity against the catalog file every expectation is read from: the level list
 * with its locks and completion figures, the banner pager of the second family, the news marquee,
 * taps and the settings item. setUp reads the catalog and prepares the engine, open builds the
 * menu and waits until all of it has loaded, and tearDown destroys whatever menu open built. The
 * cell, assertOpen, assertLocked and tap helpers take adapter positions and turn them into list
 * children through the list's leftViewIndex. Progress is set by writing GuessRecordStore and
 * preferences directly, before the menu opens or while it is stopped.
 */
package com.bratalor.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.core.Guid;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.bratalor.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.api.news.NewsListRequest;
import app.api.product.ProductTreeRequest;
import app.model.Product;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private JSONObject catalog;
	private ActivityController<MainMenuActivity> controller;
	private MainMenuActivity menu;

	@Before
	public void setUp() throws Exception {
		catalog = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/catalog.json")), StandardCharsets.UTF_8));
		// A static flag, set false before each test so the menu does its refresh here.
		MainMenuActivity.skipRefresh = false;
		Waits.engine();
	}

	@After
	public void tearDown() {
		// Null when a test ended before open built a menu.
		if (controller != null) {
			controller.destroy();
		}
	}

	@Test
	public void mainMenuShowsLevelsBannerAndNewsAndOpensSettings() throws Exception {
		// Reached as the splash reaches it.
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).create().get();
		// One second of the main looper is when the splash moves on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		open(shadowOf(splash).getNextStartedActivity());
		JSONArray levels = levels(GuessMovie.productFamilyId);
		// One cell per level of the regular family.
		assertEquals(levels.length(), menu.movieAdapter.getCount());
		// Nothing answered yet: the first level is open at 0 %, the next one locked.
		assertOpen(0, levels.getJSONObject(0).getString("name") + "完成0%");
		assertLocked(1, levels.getJSONObject(1).getString("name"));
		assertEquals(View.GONE, menu.loadingView.getVisibility());

		JSONArray banner = levels(GuessMovie.secondaryFamilyId);
		assertEquals(banner.length(), menu.menuPager.getAdapter().getCount());
		// Each banner page tags its picture view with the logo Guid of its level.
		assertEquals(Guid.parse(banner.getJSONObject(0).getString("logo")),
				menu.menuPager.getChildAt(0).findViewById(R.id.movie_image).getTag());

		StringBuilder titles = new StringBuilder();
		JSONArray news = catalog.getJSONArray("news");
		for (int i = 0; i < news.length(); i++) {
			// Every news title followed by four spaces, in catalog order: titles A and B give "A
			// B    ".
			titles.append(news.getJSONObject(i).getString("title")).append("    ");
		}
		assertEquals(titles.toString(), menu.marqueeView.getText().toString());
		// A TextView marquee only scrolls while selected.
		assertTrue(menu.marqueeView.isSelected());

		// The settings item opens SettingActivity.
		shadowOf(menu).clickMenuItem(R.id.menu_settings);
		assertEquals(SettingActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tapOpensTheLevelOrBannerLevelButNotALockedOne() throws Exception {
		open(new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class));
		// The locked second level starts nothing, so tap returns null.
		assertNull(tap(1));
		assertSubMenu(tap(0), GuessMovie.productFamilyId, levels(GuessMovie.productFamilyId).getJSONObject(0));
		// The first banner page opens its level of the second family.
		menu.menuPager.getChildAt(0).performClick();
		assertSubMenu(shadowOf(menu).getNextStartedActivity(), GuessMovie.secondaryFamilyId,
				levels(GuessMovie.secondaryFamilyId).getJSONObject(0));
	}

	@Test
	public void returningFromALevelShowsTheNewFigures() throws Exception {
		open(new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class));
		Intent intent = tap(0);
		// Paused and stopped as when the level screen covers it, so the later restart takes the
		// path a real return takes.
		controller.pause().stop();
		SubMenuActivity level = Robolectric.buildActivity(SubMenuActivity.class, intent).setup().get();
		// The level's items arrive after setup, so the test waits for them.
		Waits.until("the level's questions", () -> level.items != null);
		// All but one question answered right, as the guess screen records them.
		int right = level.items.size() - 1;
		for (int i = 0; i < right; i++) {
			// Recorded the way a right answer on the guess screen records it.
			answerRight(((Product) level.items.get(i)).id, level.categoryId);
		}
		level.finish();
		// Coming back must redraw the cells with the new figures.
		controller.restart().resume();
		Waits.until("the redrawn list", () -> list().getChildCount() > 1);
		JSONArray levels = levels(GuessMovie.productFamilyId);
		// The figure truncates: 4 right of 5 gives 100 * 4 / 5 = 80 %.
		assertOpen(0, levels.getJSONObject(0).getString("name") + "完成" + 100 * right / level.items.size() + "%");
		// Above 70 % the next level opens.
		assertOpen(1, levels.getJSONObject(1).getString("name") + "完成0%");
	}

	@Test
	public void nextLevelStaysLockedAtExactlySeventyPercent() throws Exception {
		// The first regular level's id, as the catalog gives it.
		Guid first = Guid.parse(levels(GuessMovie.productFamilyId).getJSONObject(0).getString("id"));
		// The first level counted as ten questions, seven answered right.
		RuntimeEnvironment.getApplication().getSharedPreferences("levelItemCount", Context.MODE_PRIVATE)
				.edit().putInt(first.toString(), 10).commit();
		// The preference written above makes the level count as 10 questions; "%032d" zero-pads i
		// to 32 digits, a distinct Guid for each i.
		for (int i = 0; i < 7; i++) {
			answerRight(Guid.parse(String.format("%032d", i)), first);
		}
		open(new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class));
		JSONArray levels = levels(GuessMovie.productFamilyId);
		// 7 of 10 is exactly 70 %; the bar needs more, so the next level stays locked and its tap
		// starts nothing.
		assertOpen(0, levels.getJSONObject(0).getString("name") + "完成70%");
		assertLocked(1, levels.getJSONObject(1).getString("name"));
		assertNull(tap(1));
	}

	@Test
	public void bannerTurnsEveryThreeSecondsAndWrapsToTheFirstPage() throws Exception {
		open(new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class));
		// The stand-in has one activity level; a two-level tree (the regular family's) gives two pages.
		ProductTreeRequest two = (ProductTreeRequest) GuessMovie.httpEngine.loadItem(new ProductTreeRequest(
				GuessMovie.productFamilyId, Guid.EMPTY, 0, 2, false, false), 3);
		// Timing starts when the two-level tree is handed to the listener, which rebuilds the
		// pager with two pages at page 0.
		long start = System.currentTimeMillis();
		new MenuLoadListener(menu).onSuccess(two, false);
		assertEquals(2, menu.menuPager.getAdapter().getCount());
		assertEquals(0, menu.menuPager.getCurrentItem());
		Waits.until("the second page", () -> menu.menuPager.getCurrentItem() == 1);
		long turned = System.currentTimeMillis();
		Waits.until("the first page again", () -> menu.menuPager.getCurrentItem() == 0);
		long wrapped = System.currentTimeMillis();
		// Each turn takes about three seconds: at least 2.9 s to reach page 1, then 2.9 to 5.5 s
		// to wrap back to page 0 rather than move on.
		assertTrue(turned - start >= 2900);
		assertTrue(wrapped - turned >= 2900 && wrapped - turned < 5500);
	}

	@Test
	public void emptyNewsPageLeavesTheMarqueeAsItWas() throws Exception {
		open(new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class));
		String before = menu.marqueeView.getText().toString();
		// Past the last news item the stand-in answers with an empty page.
		NewsListRequest empty = (NewsListRequest) GuessMovie.httpEngine.loadItem(
				new NewsListRequest(GuessMovie.newsFamilyId, 100, 10, "", false), 3);
		assertTrue(empty.getNews().isEmpty());
		// The listener gets the empty page directly; the marquee keeps its text and stays
		// selected.
		new MarqueeTextListener(menu).onSuccess(empty, false);
		assertEquals(before, menu.marqueeView.getText().toString());
		assertTrue(menu.marqueeView.isSelected());
	}

	private static void answerRight(Guid product, Guid level) {
		// Same two calls the guess screen makes for a right answer.
		GuessRecordStore.saveRightProduct(product, level);
		GuessRecordStore.markProductRight(product);
	}

	private void assertSubMenu(Intent intent, Guid family, JSONObject level) throws Exception {
		assertEquals(SubMenuActivity.class.getName(), intent.getComponent().getClassName());
		// SubMenuActivity reads these three extras: level id, family id and level name as title.
		assertEquals(Guid.parse(level.getString("id")), intent.getSerializableExtra("categoryId"));
		assertEquals(family, intent.getSerializableExtra("productFamilyId"));
		assertEquals(level.getString("name"), intent.getStringExtra("title"));
	}

	private void open(Intent intent) throws Exception {
		// setup runs create, start and resume.
		controller = Robolectric.buildActivity(MainMenuActivity.class, intent).setup();
		menu = controller.get();
		// The news answer comes last (the engine's tasks run one after another).
		Waits.until("the main menu", () -> menu.loaded && menu.movieAdapter.getCount() > 0
				&& menu.marqueeView.length() > 0 && list().getChildCount() > 1);
	}

	/**
	 * Scans the catalog's families for the one with this id; with no match getJSONObject runs past
	 * the end and throws JSONException.
	 */
	private JSONArray levels(Guid family) throws Exception {
		JSONArray families = catalog.getJSONArray("families");
		for (int i = 0;; i++) {
			if (family.toString().equals(families.getJSONObject(i).getString("id"))) {
				return families.getJSONObject(i).getJSONArray("levels");
			}
		}
	}

	private HorizontalListView list() {
		return (HorizontalListView) menu.findViewById(R.id.movie_list);
	}

	private View cell(int position) {
		// Children start after leftViewIndex: position p is child p − leftViewIndex − 1, so with
		// leftViewIndex −1 position 0 is child 0.
		return list().getChildAt(position - list().leftViewIndex - 1);
	}

	private void assertOpen(int position, String text) {
		// An open level shows its name and percentage in movie_name and hides the lock.
		TextView name = (TextView) cell(position).findViewById(R.id.movie_name);
		assertEquals(text, name.getText().toString());
		assertEquals(View.VISIBLE, name.getVisibility());
		assertEquals(View.GONE, cell(position).findViewById(R.id.lock_view).getVisibility());
	}

	private void assertLocked(int position, String text) {
		// A locked level shows only level_name and the lock, hiding movie_name.
		TextView levelName = (TextView) cell(position).findViewById(R.id.level_name);
		assertEquals(text, levelName.getText().toString());
		assertEquals(View.VISIBLE, levelName.getVisibility());
		assertEquals(View.GONE, cell(position).findViewById(R.id.movie_name).getVisibility());
		assertEquals(View.VISIBLE, cell(position).findViewById(R.id.lock_view).getVisibility());
	}

	/** A finger tap on the cell, as the list's gesture detector confirms it. */
	private Intent tap(int position) {
		View cell = cell(position);
		int[] at = new int[2];
		cell.getLocationOnScreen(at);
		// The cell's centre in screen coordinates.
		float x = at[0] + cell.getWidth() / 2f, y = at[1] + cell.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart make a single tap.
		list().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The gesture detector confirms a single tap only after the double-tap timeout passes with
		// no second tap, so the looper is run just past it before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
		return shadowOf(menu).getNextStartedActivity();
	}
}
