/*
 * Drives the level grid (SubMenuActivity) and the question screen (MainGuessActivity) under
 * Robolectric with the engine Waits.engine prepares, checking cell marks, completion figures,
 * hints, answer outcomes, navigation and unlocking. The static helpers chain: level or l1 opens a
 * grid and waits for its adapter, tap clicks a cell and returns the intent it started, start
 * builds the question and waits for its loading view to go, and answer types and submits. Tests
 * also write GuessRecordStore directly to set up earlier answers, then use back so the grid is
 * resumed and shows them.
 */
package com.bratalor.movie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.core.Guid;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.bratalor.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class GuessTest {
	static final Guid L1 = Guid.parse("1e000000000000000000000000000001");

	@Before
	public void engine() throws Exception {
		// Cleared first so Waits.engine starts from no engine in every test.
		GuessMovie.httpEngine = null;
		Waits.engine();
	}

	static ActivityController<SubMenuActivity> open(Intent i) throws Exception {
		ActivityController<SubMenuActivity> c = Robolectric.buildActivity(SubMenuActivity.class, i).setup();
		// setup alone does not fill the grid, so the helper blocks until the adapter holds at
		// least one item.
		Waits.until("grid", () -> c.get().adapter.getCount() > 0);
		return c;
	}

	static SubMenuActivity level(Guid id, Guid family) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SubMenuActivity.class);
		// The grid reads its level, family and title from these extras; the title "T" is what the
		// unlock screen later shows as the level name.
		return open(i.putExtra("categoryId", id).putExtra("productFamilyId", family).putExtra("title", "T")).get();
	}

	static void back(ActivityController c) {
		// Pause then resume acts like returning from a question; idling the main looper lets
		// anything posted on resume run before the asserts.
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int mark(SubMenuActivity s, int pos, int id) {
		// pos is a child index of the grid, so this only works while that cell is laid out as a
		// child.
		return s.levelGrid.getChildAt(pos).findViewById(id).getVisibility();
	}

	static SubMenuActivity l1() throws Exception {
		return level(L1, GuessMovie.productFamilyId);
	}

	static Intent tap(SubMenuActivity s, int pos) {
		// No view is passed and pos serves as both position and id; the result is the next started
		// intent, or null when nothing started.
		s.levelGrid.performItemClick(null, pos, pos);
		return shadowOf(s).getNextStartedActivity();
	}

	static MainGuessActivity start(Intent i) throws Exception {
		MainGuessActivity g = Robolectric.buildActivity(MainGuessActivity.class, i).setup().get();
		Waits.until("question", () -> g.findViewById(R.id.loading).getVisibility() == View.GONE);
		return g;
	}

	static MainGuessActivity guess(SubMenuActivity s, int pos) throws Exception {
		return start(tap(s, pos));
	}

	static void answer(MainGuessActivity g, String text) {
		g.answerEdit.setText(text);
		g.answerButton.performClick();
	}

	static void right(Guid level, Guid... ids) {
		for (Guid id : ids) {
			// Two calls stand for one right answer: saveRightProduct ties the product to the level
			// and markProductRight marks its record right.
			GuessRecordStore.saveRightProduct(id, level);
			GuessRecordStore.markProductRight(id);
		}
	}

	static Guid id(SubMenuActivity s, int pos) {
		return s.adapter.itemAt(pos).id;
	}

	static String started(Activity a) {
		// getNextStartedActivity consumes the intent, so a second call sees only a later start.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void levelFromMainMenuShowsGridMarksFigureAndGoesUp() throws Exception {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		Waits.until("levels", () -> menu.movieAdapter.getCount() > 0);
		HorizontalListView list = (HorizontalListView) menu.findViewById(R.id.movie_list);
		// The list's listener is called directly for position 0, skipping touch handling.
		list.onItemClickListener.onItemClick(list, null, 0, 0);
		ActivityController<SubMenuActivity> c = open(shadowOf(menu).getNextStartedActivity());
		SubMenuActivity s = c.get();
		int n = s.adapter.getCount();
		// Cell 0 gets a full right answer, cell 1 only a saved product with custom answer "x" and
		// no right mark.
		right(L1, id(s, 0));
		GuessRecordStore.saveRightProduct(id(s, 1), L1);
		GuessRecordStore.markProductCustomAnswer(id(s, 1), "x");
		back(c);
		assertEquals(menu.movieAdapter.getMovie(0).name, text(s, R.id.levelTitle));
		// Columns are the item count divided by three, rounded up: 8 items give (8 + 2) / 3 = 3
		// columns.
		assertEquals((n + 2) / 3, s.levelGrid.getNumColumns());
		// Only cell 0 counts as right, so the figure is 100 / n in integer division, e.g. 33 for n
		// = 3.
		assertEquals("完成" + 100 / n + "%", text(s, R.id.completedNum));
		ImageView pic = s.levelGrid.getChildAt(0).findViewById(R.id.product_image);
		Waits.until("cell picture", () -> pic.getDrawable() != null);
		assertEquals(View.VISIBLE, mark(s, 0, R.id.product_image_right));
		assertEquals(View.GONE, mark(s, 0, R.id.product_image_win));
		assertEquals(View.VISIBLE, mark(s, 1, R.id.product_image_more_or_less));
		assertEquals(View.VISIBLE, mark(s, 1, R.id.product_image_win));
		assertEquals(View.GONE, mark(s, 3, R.id.product_image_right));
		// A right answer typed on the screen counts like the stored one: two right gives 200 / n.
		answer(guess(s, 3), "让子弹飞");
		back(c);
		assertEquals("完成" + 200 / n + "%", text(s, R.id.completedNum));
		assertEquals(View.VISIBLE, mark(s, 3, R.id.product_image_right));
		// The home item on the action bar takes the grid back up to the main menu.
		s.onOptionsItemSelected(new ActionMenuItem(s, 0, android.R.id.home, 0, 0, "up"));
		assertEquals(MainMenuActivity.class.getName(), started(s));
	}

	@Test
	public void previousNextStopAtEndsAlsoAfterReturning() throws Exception {
		// Reopened from l1's own intent so the test holds a controller it can pause and resume.
		ActivityController<SubMenuActivity> c = open(l1().getIntent());
		SubMenuActivity s = c.get();
		MainGuessActivity g = guess(s, 0);
		g.previousImage.performClick();
		// Previous on the first question only toasts.
		assertEquals(g.getString(R.string.first_now), getTextOfLatestToast());
		g.nextImage.performClick();
		// Next starts the question for cell 1 and finishes the current one.
		assertEquals(id(s, 1), shadowOf(g).getNextStartedActivity().getSerializableExtra("productId"));
		assertTrue(g.isFinishing());
		back(c);
		(g = guess(s, s.adapter.getCount() - 1)).nextImage.performClick();
		// On the last cell next toasts and starts nothing, also after the grid has been resumed.
		assertEquals(g.getString(R.string.last_now), getTextOfLatestToast());
		assertNull(started(g));
	}

	@Test
	public void guessPictureIntroIconsAndOutcomes() throws Exception {
		Intent in = tap(l1(), 0);
		MainGuessActivity g = start(in);
		// Waits until the shown bitmap's Robolectric description contains the expected image id,
		// so the downloaded picture is in place.
		Waits.until("picture", () -> shadowOf(((BitmapDrawable) g.movieImage.getDrawable()).getBitmap())
				.getDescription().contains("e1000000000000000000000000000011"));
		assertTrue(text(g, R.id.more_introduction_text).startsWith("两位京剧艺人"));
		// For this question only the first two icons are enabled.
		assertTrue(g.imageIcon1.isEnabled() && g.imageIcon2.isEnabled() && !g.imageIcon3.isEnabled());
		answer(g, "");
		// An empty answer is ignored with no toast at all.
		assertNull(getTextOfLatestToast());
		answer(g, "泰坦尼克");
		assertEquals(g.getString(R.string.error_toast), getTextOfLatestToast());
		// A wrong answer still stores the typed text as the record's customAnswer.
		assertEquals("泰坦尼克", GuessRecordStore.findRecord(g.productId.toString()).customAnswer);
		answer(g, "霸王");
		assertEquals(g.getString(R.string.more_or_less_toast), getTextOfLatestToast());
		// Reopening the same question refills the edit box with the last stored answer.
		MainGuessActivity h = start(in);
		assertEquals("霸王", h.answerEdit.getText().toString());
		answer(h, "霸王别姬");
		assertEquals(View.VISIBLE, h.findViewById(R.id.guess_completed).getVisibility());
		assertEquals(View.GONE, h.findViewById(R.id.answer_edit_view).getVisibility());
		assertEquals("霸王别姬", text(h, R.id.right_answer));
		// The right answer adds one hint to the starting three.
		assertEquals(4, GuessRecordStore.getHitCount(h));
		assertTrue(shadowOf(h.soundPool).wasResourcePlayed(R.raw.correct));
	}

	@Test
	public void hintSpendsOneAndStopsAtZeroOrLastHint() throws Exception {
		MainGuessActivity g = guess(l1(), 0);
		LinearLayout shown = (LinearLayout) g.findViewById(R.id.hit_group_view);
		// Every question starts with three hints.
		assertEquals(g.getString(R.string.hit) + "(3)", g.hitCountText.getText().toString());
		for (int n = 1; n <= 3; n++) {
			// Each press shows the next hint text as a new child and spends one hint.
			g.hitButton.performClick();
			assertEquals(n, shown.getChildCount());
			assertEquals(g.hitTexts.get(n - 1), ((TextView) shown.getChildAt(n - 1)).getText());
			assertEquals(3 - n, GuessRecordStore.getHitCount(g));
		}
		// At zero hints the press only toasts and shows nothing more.
		g.hitButton.performClick();
		assertEquals(g.getString(R.string.no_more_hit), getTextOfLatestToast());
		assertEquals(0, GuessRecordStore.getHitCount(g));
		// With one hint given back the press still fails, now because all three hints of this
		// question are shown, and the count stays at one.
		GuessRecordStore.addHitCount(g, 1);
		g.hitButton.performClick();
		assertEquals(g.getString(R.string.no_more_hit_in_this_product), getTextOfLatestToast());
		assertEquals(1, GuessRecordStore.getHitCount(g));
		assertEquals(3, shown.getChildCount());
	}

	@Test
	public void introPictureAndSiteOpenTheirScreens() throws Exception {
		MainGuessActivity g = guess(l1(), 0);
		g.findViewById(R.id.more_introduction_view).performClick();
		// The intro opens a text dialog screen, which finishes when its background is tapped.
		Activity t = Robolectric.buildActivity(TextDialogActivity.class, shadowOf(g).getNextStartedActivity()).setup().get();
		assertEquals(g.introContent, text(t, R.id.content));
		t.findViewById(R.id.background).performClick();
		assertTrue(t.isFinishing());
		g.movieImage.performClick();
		Intent pic = shadowOf(g).getNextStartedActivity();
		// The picture tap hands the image id as a string extra to the full-screen gesture view.
		assertEquals(g.imageId.toString(), pic.getStringExtra("imageId"));
		ImageView full = Robolectric.buildActivity(GuestureImageViewActivity.class, pic).setup().get().findViewById(R.id.gesture_image);
		Waits.until("full picture", () -> full.getDrawable() != null);
		View loading = g.findViewById(R.id.loading);
		// An 8 by 8 load shows the loading view at once and hides it when done.
		new ImageLoadTask(g.movieImage, g.imageId, 8, 8, loading).execute();
		assertEquals(View.VISIBLE, loading.getVisibility());
		Waits.until("the loading view hidden", () -> loading.getVisibility() == View.GONE);
		g.imageIcon1.performClick();
		Intent web = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The first icon opens the review page through ACTION_VIEW.
		assertEquals("http://127.0.0.1/movie/11/review", web.getDataString());
		// Robolectric now requires a resolvable activity; with none the screen shows the
		// no-browser toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		g.imageIcon1.performClick();
		assertEquals("您的手机没有安装浏览器，请安装。", getTextOfLatestToast());
	}

	@Test
	public void passingRegularLevelUnlocksOnceActivityLevelNever() throws Exception {
		// A level of the activity family, not the regular one.
		SubMenuActivity a = level(Guid.parse("2e000000000000000000000000000001"), GuessMovie.secondaryFamilyId);
		right(a.categoryId, id(a, 0), id(a, 2));
		MainGuessActivity g = guess(a, 1);
		answer(g, "大闹天宫");
		// Three right answers on this level start nothing, and entry 0 of levelUnlocked stays
		// false.
		assertNull(started(g));
		assertFalse((Boolean) GuessMovie.levelUnlocked.get(0));

		SubMenuActivity s = l1();
		// With cells 1 and 2 right, answering cell 0 opens the unlock screen.
		right(L1, id(s, 1), id(s, 2));
		answer(g = guess(s, 0), "霸王别姬");
		Intent unlock = shadowOf(g).getNextStartedActivity();
		assertEquals(UnlockNextLevelActivity.class.getName(), unlock.getComponent().getClassName());
		int[] images = {R.drawable.title_m_0, R.drawable.title_f_0};
		// sex 1 is set first, then 0; images is indexed by sex, so 0 expects title_m_0 and 1
		// title_f_0.
		for (int sex = 1; sex >= 0; sex--) {
			GuessRecordStore.setSex(g, sex);
			Activity u = Robolectric.buildActivity(UnlockNextLevelActivity.class, unlock).setup().get();
			assertEquals("T", text(u, R.id.level_name));
			assertFalse(text(u, R.id.title).isEmpty());
			assertEquals(images[sex], shadowOf(((ImageView) u.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
		}
		// A further right answer does not start the unlock screen again.
		answer(g = guess(s, 3), "让子弹飞");
		assertNull(started(g));
	}

	@Test
	public void resultOneGivesBonusHintsResultTwoOpensWinning() throws Exception {
		SubMenuActivity s = l1();
		MainGuessActivity g = guess(s, 1);
		answer(g, "大圣娶亲");
		// This question gives a bonus of three on top of the one for a right answer: 3 + 1 + 3 =
		// 7.
		assertEquals(3 + 1 + 3, GuessRecordStore.getHitCount(g));
		assertEquals(g.getString(R.string.get_more_hit) + 3, getTextOfLatestToast());
		answer(g = guess(s, 2), "无间道");
		// This question's right answer opens WinningActivity with its piece name.
		Intent win = shadowOf(g).getNextStartedActivity();
		assertEquals(WinningActivity.class.getName(), win.getComponent().getClassName());
		assertEquals("电影纪念海报", win.getStringExtra("pieceNameString"));
	}

	@Test
	public void checkAnswerRightNearWrongAndCase() throws Exception {
		MainGuessActivity g = guess(l1(), 3);
		ArrayList a = new ArrayList(Arrays.asList("Up"));
		String[] guesses = {"xyz", "up", " Up "};
		for (int r = 0; r < 3; r++) {
			// The return code and the stored isRight number differently: wrong is 0 in both, a
			// case-only difference returns 1 but stores 2, an exact match after trimming returns 2
			// but stores 1.
			assertEquals(r, g.checkAnswer(a, guesses[r]));
			GuessRecord rec = GuessRecordStore.findRecord(g.productId.toString());
			assertEquals(new int[] {0, 2, 1}[r], rec.isRight);
			// Each guess is stored trimmed, replacing the one before.
			assertEquals(guesses[r].trim(), rec.customAnswer);
		}
	}

	@Test
	public void unlockNeedsMoreThanSeventyPercent() throws Exception {
		SubMenuActivity s = l1();
		for (int k = 0; k < 6; k++) {
			// Six right answers on made-up products of level 1.
			right(L1, Guid.parse("ff00000000000000000000000000000" + k));
		}
		// itemCount 10 replaces the level size: six stored plus this one is 7 of 10, exactly 70 %,
		// which does not pass.
		MainGuessActivity g = start(tap(s, 0).putExtra("itemCount", 10));
		answer(g, "霸王别姬");
		assertNull(started(g));
		assertFalse(GuessRecordStore.isPassingRate(L1, 10));
		// An eighth right answer gives 80 %, above the bar, and opens the unlock screen.
		answer(g = start(tap(s, 3).putExtra("itemCount", 10)), "让子弹飞");
		assertEquals(UnlockNextLevelActivity.class.getName(), started(g));
		assertTrue(GuessRecordStore.isPassingRate(L1, 10));
	}

	@Test
	public void shownHintsAreKeptPerQuestion() throws Exception {
		SubMenuActivity s = l1();
		guess(s, 0).hitButton.performClick();
		// A hint shown on question 0 does not appear on question 1.
		assertEquals(View.GONE, guess(s, 1).findViewById(R.id.hit_group_view).getVisibility());
		// Reopening question 0 shows its one hint again.
		LinearLayout shown = (LinearLayout) guess(s, 0).findViewById(R.id.hit_group_view);
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals(1, shown.getChildCount());
	}
}
