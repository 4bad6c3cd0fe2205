/*
 * Robolectric tests of the settings screen, which open() reaches through the main menu's settings
 * item. Each test clicks views and then checks kept preferences, started intents, toasts, dialogs
 * and the local GameServer's request counts. Download tests derive expected progress, request
 * counts and picture sets from catalog.json. They inspect the activity's task fields while
 * serverHeldUntil steps the main looper. Helpers at the end build activities with
 * Robolectric.buildActivity(...).setup() and drain the main looper.
 */
package com.bratalor.movie;

import static android.os.AsyncTask.Status.FINISHED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.core.Guid;
import android.infrastructure.ImageService;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.bratalor.R;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Scanner;
import java.util.concurrent.Callable;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private static final int OK = DialogInterface.BUTTON_POSITIVE;

	@Test
	public void soundSwitchIsKeptAndSilencesTheGuessScreen() throws Exception {
		Waits.engine();
		// Sound starts on, and a fresh settings screen shows the choice kept after a click.
		CheckBox sound = (CheckBox) open().findViewById(R.id.soundSwitch);
		assertTrue(sound.isChecked());
		sound.performClick();
		assertFalse(((CheckBox) open().findViewById(R.id.soundSwitch)).isChecked());
		// guessWrong opens a new guess screen, so each check sees only that screen's sound pool.
		assertFalse(shadowOf(guessWrong().soundPool).wasResourcePlayed(R.raw.error));
		sound.performClick();
		assertTrue(shadowOf(guessWrong().soundPool).wasResourcePlayed(R.raw.error));
	}

	@Test
	public void sexMarksSwitchAndTheRankFollows() throws Exception {
		var s = open();
		// Male is the default mark, and the rank picture at index 8 follows the chosen sex.
		assertMarks(s, View.VISIBLE, View.INVISIBLE);
		assertEquals("影帝", unlock(R.drawable.title_m_8));
		click(s, R.id.sex_female);
		assertMarks(s, View.INVISIBLE, View.VISIBLE);
		assertMarks(open(), View.INVISIBLE, View.VISIBLE);
		assertEquals("影后", unlock(R.drawable.title_f_8));
		click(s, R.id.sex_male);
		assertMarks(open(), View.VISIBLE, View.INVISIBLE);
	}

	@Test
	public void feedbackMailsOrToastsWithoutMailApp() throws Exception {
		var s = open();
		click(s, R.id.cooperation);
		var mail = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + s.getString(R.string.email_detail), mail.getDataString());
		// With activity checking on, an intent nothing resolves fails, so the second click shows
		// the no_email_app toast instead.
		shadowOf(GuessMovie.getInstance()).checkActivities(true);
		click(s, R.id.cooperation);
		assertEquals(s.getString(R.string.no_email_app), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recommendedAppsHandLinksToTheSystem() throws Exception {
		var s = open();
		click(s, R.id.recomended_app);
		var r = start(RecommendAppActivity.class, shadowOf(s).getNextStartedActivity());
		var web = (RecommendedAppWebView) r.findViewById(R.id.recommend_web_view);
		assertEquals(GuessMovie.recommendUrl, shadowOf(web).getLastLoadedUrl());
		String page = read(new URL(GuessMovie.recommendUrl).openStream());
		// The greedy leading .* makes each pattern capture the last matching href in the page.
		String market = page.replaceAll("(?s).*href=\"(market://details[^\"]*)\".*", "$1");
		String apk = page.replaceAll("(?s).*href=\"([^\"]*\\.apk)\".*", "$1");
		var client = shadowOf(web).getWebViewClient();
		// The loading view stays visible until onPageFinished hides it.
		assertEquals(View.VISIBLE, r.findViewById(R.id.loading).getVisibility());
		client.onPageFinished(web, GuessMovie.recommendUrl);
		assertEquals(View.GONE, r.findViewById(R.id.loading).getVisibility());

		// Market links are taken over by the client and opened as ACTION_VIEW.
		assertTrue(client.shouldOverrideUrlLoading(web, market));
		assertView(market, shadowOf(r).getNextStartedActivity());
		web.setDownloadListener(null);
		// The apk link is not taken over; after setDownloadListener(null), the listener the shadow
		// holds still opens it as ACTION_VIEW.
		assertFalse(client.shouldOverrideUrlLoading(web, apk));
		shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "", 1);
		assertView(apk, shadowOf(r).getNextStartedActivity());

		// With activity checking on, a market link gives marketErrorMessage, and a load error
		// hides the web view with a loading_failed toast.
		shadowOf(GuessMovie.getInstance()).checkActivities(true);
		client.shouldOverrideUrlLoading(web, market);
		assertEquals(web.marketErrorMessage, ShadowToast.getTextOfLatestToast());
		client.onReceivedError(web, -2, "", GuessMovie.recommendUrl);
		assertEquals(View.INVISIBLE, web.getVisibility());
		assertEquals(r.getString(R.string.loading_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadFetchesBothFamiliesIntoThePictureCache() throws Exception {
		Waits.engine();
		var pictures = new HashSet<String>();
		int levels = 0, questions = 0, jsonProgress = 100, products = GameServer.requestCount("Product");
		var families = catalog().getJSONArray("families");
		for (int f = 0; f < families.length(); f++) {
			int n = 0;
			var l = families.getJSONObject(f).getJSONArray("levels");
			for (int i = 0; i < l.length(); i++, levels++) {
				pictures.add(l.getJSONObject(i).getString("logo"));
				var q = l.getJSONObject(i).getJSONArray("questions");
				for (int j = 0; j < q.length(); j++, n++) {
					pictures.add(q.getJSONObject(j).getString("image"));
				}
			}
			questions += n;
			// Integer division makes each family add the largest multiple of its question count
			// not above 950. Two families of 30 and 40 questions give 930 + 920, for a total of
			// 1950. A family with no questions would divide by zero.
			jsonProgress += 950 / n * n;
		}
		var s = open();
		click(s, R.id.download);
		assertTrue(s.downloadDialog.isShowing());
		assertFalse(s.downloadDialog.getButton(OK).isEnabled());
		int[] bar = {-1};
		// The progress is read while the server is held, once the picture stage exists, so it is
		// the value the JSON stage left.
		serverHeldUntil(() -> s.imageDownloadTask != null && (bar[0] = s.downloadDialog.getProgress()) >= 0);
		assertEquals(jsonProgress, bar[0]);
		Waits.until("the pictures", () -> !s.downloading);

		// The JSON stage made one Product request per question.
		assertEquals(questions, GameServer.requestCount("Product") - products);
		// One item per level logo plus three per question; each item's file must exist for its own
		// width and height.
		assertEquals(levels + 3 * questions, s.downloadTask.items.size());
		var queued = new HashSet<>();
		for (ImageDownloadItem item : s.downloadTask.items) {
			queued.add(item.image.toString());
			assertTrue(new File(cache(), GuessMovie.imageLoader.buildImageName(item.image, 3, item.width, item.height, "jpg")).isFile());
		}
		// The queued images, duplicates removed, equal the catalog's logos and question images.
		assertEquals(pictures, queued);
		assertEquals(s.downloadDialog.getMax(), s.downloadDialog.getProgress());
		assertEquals("所有题目均已下载完成。", shadowOf(s.downloadDialog).getMessage());
		assertTrue(s.downloadDialog.getButton(OK).isEnabled());
	}

	@Test
	public void downloadCancelledMidwayStops() throws Exception {
		Waits.engine();
		int products = GameServer.requestCount("Product");
		int[] atCancel = {0};
		var s = open();
		click(s, R.id.download);
		serverHeldUntil(() -> {
			atCancel[0] = GameServer.requestCount("Product") - products;
			if (atCancel[0] > 0) {
				s.downloadDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
				idle();
			}
			return atCancel[0] > 0;
		});
		assertFalse(s.downloadDialog.isShowing());
		Waits.until("the cancelled stage", () -> s.downloadTask.getStatus() == FINISHED);
		// After cancelling, at most one more Product request completes, and no picture reaches the
		// cache directory.
		assertTrue(GameServer.requestCount("Product") - products <= atCancel[0] + 1);
		assertEquals(0, cache().list().length);
	}

	@Test
	public void downloadAgainRightAfterCancelGetsOnlyItsOwnProgress() throws Exception {
		Waits.engine();
		int products = GameServer.requestCount("Product"), jsonProgress = 100;
		var families = catalog().getJSONArray("families");
		for (int f = 0; f < families.length(); f++) {
			int n = 0;
			var l = families.getJSONObject(f).getJSONArray("levels");
			for (int i = 0; i < l.length(); i++) {
				n += l.getJSONObject(i).getJSONArray("questions").length();
			}
			jsonProgress += 950 / n * n;
		}
		var s = open();
		click(s, R.id.download);
		var cancelled = s.downloadTask;
		int[] bar = {-1};
		serverHeldUntil(() -> {
			// The first time the original task has fetched something, it is cancelled and a new
			// download starts at once. The wait ends when that new task has finished.
			if (s.downloadTask == cancelled && GameServer.requestCount("Product") > products) {
				s.downloadDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
				idle();
				click(s, R.id.download);
			}
			return s.downloadTask != cancelled && s.downloadTask.getStatus() == FINISHED
					&& (bar[0] = s.downloadDialog.getProgress()) >= 0;
		});
		// Equal to a single run's JSON progress, so the cancelled task added nothing to the new
		// bar.
		assertEquals(jsonProgress, bar[0]);
		Waits.until("the pictures", () -> !s.downloading);
		assertEquals("所有题目均已下载完成。", shadowOf(s.downloadDialog).getMessage());
	}

	@Test
	public void downloadFailureOfflineAndLeaving() throws Exception {
		Waits.engine();
		var s = open();
		// Pointing the loader at port 1 on loopback makes every picture fetch fail, which ends in
		// the download_failed message.
		GuessMovie.imageLoader = new ImageService(GuessMovie.getInstance(), "http://127.0.0.1:1/", GuessMovie.appId.toString());
		click(s, R.id.download);
		Waits.until("the failure", () -> s.getString(R.string.download_failed).equals(shadowOf(s.downloadDialog).getMessage()));

		click(s, R.id.download);
		// Going home during a download asks confirm_finish_download; accepting finishes the
		// activity and both stages end.
		s.onOptionsItemSelected(new ActionMenuItem(s, 0, android.R.id.home, 0, 0, ""));
		var ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s.getString(R.string.confirm_finish_download), shadowOf(ask).getMessage());
		ask.getButton(OK).performClick();
		idle();
		assertTrue(s.isFinishing());
		Waits.until("both stages", () -> s.downloadTask.getStatus() == FINISHED && s.imageDownloadTask.getStatus() == FINISHED);
		DownloadJsonTask ended = s.downloadTask;
		shadowOf(s.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		click(s, R.id.download);
		assertEquals(s.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
		// Offline, a download click only toasts network_not_available and keeps the finished task.
		assertSame(ended, s.downloadTask);
	}

	@Test
	public void weiboBindAndUnbind() throws Exception {
		Waits.engine();
		GuessMovie.weiboAccessToken = null;
		GuessMovie.sinaWeiboAppKey = null;
		// Clearing the token and app key makes binding fetch Configurations exactly once.
		int configurations = GameServer.requestCount("Configurations");
		var s = open();
		String unbound = s.getString(R.string.weibo_un) + s.getString(R.string.weibo_bind);
		click(s, R.id.weibo_status);
		Waits.until("the token", () -> GuessMovie.weiboAccessToken != null);
		assertEquals(configurations + 1, GameServer.requestCount("Configurations"));
		// The token is kept under "token" in the com_weibo_sdk_android preferences.
		assertEquals(GuessMovie.weiboAccessToken.b(), stored(s));
		assertEquals(s.getString(R.string.weibo_already) + s.getString(R.string.weibo_bind), s.weiboStateText.getText().toString());

		click(s, R.id.weibo_status);
		var ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s.getString(R.string.confirm_cancel_bind), shadowOf(ask).getMessage());
		// Confirming the unbind dialog clears both the kept token and GuessMovie.weiboAccessToken.
		ask.getButton(OK).performClick();
		idle();
		assertNull(stored(s));
		assertNull(GuessMovie.weiboAccessToken);
		assertEquals(unbound, s.weiboStateText.getText().toString());
	}

	private static SettingActivity open() {
		var menu = Robolectric.buildActivity(MainMenuActivity.class).get();
		menu.onOptionsItemSelected(new ActionMenuItem(menu, 0, R.id.menu_settings, 0, 0, ""));
		return start(SettingActivity.class, shadowOf(menu).getNextStartedActivity());
	}

	private static MainGuessActivity guessWrong() throws Exception {
		// Uses the first question of the first level of the first family.
		var level = catalog().getJSONArray("families").getJSONObject(0).getJSONArray("levels").getJSONObject(0);
		var intent = new Intent(GuessMovie.getInstance(), MainGuessActivity.class)
				.putExtra("productId", Guid.parse(level.getJSONArray("questions").getJSONObject(0).getString("id")))
				.putExtra("categoryId", Guid.parse(level.getString("id"))).putExtra("productFamilyId", GuessMovie.productFamilyId);
		var guess = start(MainGuessActivity.class, intent);
		// The answer button is enabled only once the question has loaded, so the answer is not
		// sent too early.
		Waits.until("the question", () -> guess.answerButton.isEnabled());
		guess.answerEdit.setText("0");
		guess.answerButton.performClick();
		return guess;
	}

	private static String unlock(int picture) {
		// Opens the unlock screen at index 8, checks its picture and returns the title text for
		// comparison.
		var intent = new Intent(GuessMovie.getInstance(), UnlockNextLevelActivity.class).putExtra("index", 8);
		var u = start(UnlockNextLevelActivity.class, intent);
		assertEquals(picture, shadowOf(((ImageView) u.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
		return ((TextView) u.findViewById(R.id.title)).getText().toString();
	}

	private static void assertMarks(SettingActivity s, int male, int female) {
		assertEquals(male, s.findViewById(R.id.sex_mark_male).getVisibility());
		assertEquals(female, s.findViewById(R.id.sex_mark_female).getVisibility());
	}

	private static void click(SettingActivity s, int id) {
		s.findViewById(id).performClick();
	}

	private static void assertView(String url, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	private static String stored(Context c) {
		return c.getSharedPreferences("com_weibo_sdk_android", 0).getString("token", null);
	}

	private static JSONObject catalog() throws Exception {
		return new JSONObject(read(new FileInputStream("stubs/server/catalog.json")));
	}

	private static String read(InputStream in) {
		// The \A delimiter makes the whole stream one token; an empty stream has no token, and
		// next() throws.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	private static File cache() {
		Context app = GuessMovie.getInstance();
		// The package name and "imgcache" are joined with no separator inside dataDir.
		return new File(app.getApplicationInfo().dataDir, app.getPackageName() + "imgcache");
	}

	private static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper with the stand-in server held, so it answers nobody meanwhile. */
	private static void serverHeldUntil(Callable<Boolean> condition) throws Exception {
		// At most 3000 rounds with a 5 ms sleep between them, so roughly 15 s plus looper time
		// before failing. The sleep falls outside the lock, so the server can answer between
		// checks.
		for (int i = 0; i < 3000; i++) {
			synchronized (GameServer.class) {
				idle();
				if (condition.call()) {
					return;
				}
			}
			Thread.sleep(5);
		}
		fail("timed out");
	}
}
