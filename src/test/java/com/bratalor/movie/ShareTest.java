/*
 * Tests the share and help paths of the guess, unlock and winning screens and of ShareActivity
 * under Robolectric, driving the main looper by hand and reading started intents, toasts and
 * dialogs through shadows. setUp reloads the first level and the configuration from the catalog
 * JSON and clears the static GuessMovie share fields, so each test decides itself whether a key,
 * the texts and a token are already held. The helpers build screens, wait on their background work
 * with Waits.until and compare a share intent's text and picture path with the configuration and
 * the image cache. The posts list shows what was sent, and the server's Configurations count shows
 * how often the configuration was fetched.
 */
package com.bratalor.movie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.core.Guid;
import android.graphics.Color;
import android.infrastructure.PlanetPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratalor.R;
import com.weibo.sdk.android.a_2;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

/** Sharing to the micro-blog, on the SDK stand-in and the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

	/**
	 * Extra under which the share intent carries the access token; share writes it and assertShare
	 * reads it back.
	 */
	private static final String TOKEN = "com.weibo.android.accesstoken";
	private JSONObject level, config;
	/**
	 * The static list that records each post; setUp clears it so every test counts from zero.
	 */
	private final List<com.weibo.sdk.android.a.a_2.Post> posts = com.weibo.sdk.android.a.a_2.posts;

	@Before
	public void setUp() throws Exception {
		// Read relative to the working directory; the first family's first level supplies the
		// question ids and the configuration supplies every expected text.
		JSONObject catalog = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/catalog.json")), "UTF-8"));
		level = catalog.getJSONArray("families").getJSONObject(0).getJSONArray("levels").getJSONObject(0);
		config = catalog.getJSONObject("configuration");
		// Static fields outlive a test in the same process, so each test starts with no key,
		// redirect URL, texts or token and with the prize share off.
		GuessMovie.weiboAccessToken = null;
		GuessMovie.sinaWeiboAppKey = GuessMovie.sinaWeiboRedirectUrl = null;
		// No account request of ShareActivity may land in a later test.
		GuessMovie.accountInfo = "{}";
		GuessMovie.shareText = GuessMovie.helpText = GuessMovie.luckyDrawText = null;
		WinningActivity.shareToWeibo = false;
		posts.clear();
		Waits.engine();
	}

	@Test
	public void guessScreenSharesAndAsksForHelp() throws Exception {
		MainGuessActivity a = guess(0).get();
		a.shareButton.performClick();
		// The share button disables itself as soon as it is clicked.
		assertFalse(a.shareButton.isEnabled());
		// next polls, since this first share is not started at once, unlike the help share below.
		Intent i = next(a);
		assertShare(i, cfg("ShareText"), cached(a.imageId));
		String token = i.getStringExtra(TOKEN);
		assertTrue(token.startsWith(cfg("SinaWeiboAppKey") + "."));
		assertEquals(token, com.weibo.sdk.android.b.b.a(a).b());
		// The token is held now: at once. The button rests 1 s.
		a.helpButton.performClick();
		i = shadowOf(a).getNextStartedActivity();
		assertShare(i, cfg("HelpText"), cached(a.imageId));
		assertEquals(token, i.getStringExtra(TOKEN));
		// 999 ms then 1 ms pins the rest to the millisecond: still disabled at 999, enabled again
		// at 1000.
		idle(999);
		assertFalse(a.helpButton.isEnabled());
		idle(1);
		assertTrue(a.helpButton.isEnabled() && a.shareButton.isEnabled());
		assertOffline(a, a.helpButton);
	}

	@Test
	public void unlockScreenSharesTheRank() throws Exception {
		// Index 6 picks the seventh entry, whose male picture under imageDir is the picture
		// expected in the share.
		UnlockNextLevelActivity a = Robolectric.buildActivity(UnlockNextLevelActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UnlockNextLevelActivity.class).putExtra("index", 6)).setup().get();
		View share = a.findViewById(R.id.share);
		String picture = a.imageDir + a.maleImageNames[6];
		int fetches = fetches();
		share.performClick();
		Intent i = next(a);
		String text = i.getStringExtra("content");
		// The text quotes the screen's title inside corner brackets.
		assertTrue(text.contains("「" + ((TextView) a.findViewById(R.id.title)).getText() + "」"));
		assertShare(i, text, picture);
		// This share costs exactly one configuration request.
		assertEquals(fetches + 1, fetches());
		// Without a token the next click still shares and keeps the screen open; the click after
		// that shares and finishes it.
		GuessMovie.weiboAccessToken = null;
		share.performClick();
		assertShare(shadowOf(a).getNextStartedActivity(), text, picture);
		assertFalse(a.isFinishing());
		share.performClick();
		assertShare(shadowOf(a).getNextStartedActivity(), text, picture);
		assertTrue(a.isFinishing());
		assertOffline(a, share);
	}

	@Test
	public void tickedPrizeIsSharedOnceOnReturn() throws Exception {
		JSONObject q = level.getJSONArray("questions").getJSONObject(2);
		var c = guess(2);
		var a = c.get();
		// With a key the share opens at once.
		GuessMovie.sinaWeiboAppKey = cfg("SinaWeiboAppKey");
		GuessMovie.luckyDrawText = cfg("LuckyDrawText");
		a.answerEdit.setText(q.getJSONArray("answers").getString(0));
		a.answerButton.performClick();
		Intent won = shadowOf(a).getNextStartedActivity();
		// Pausing here makes the return from the prize screen a resume.
		c.pause();
		WinningActivity w = Robolectric.buildActivity(WinningActivity.class, won).setup().get();
		CheckBox box = (CheckBox) w.findViewById(R.id.share_weibo);
		// Ticking then unticking leaves nothing to share, so the resume below starts no screen.
		box.setChecked(true);
		box.setChecked(false);
		w.findViewById(R.id.back).performClick();
		c.resume();
		assertNull(shadowOf(a).getNextStartedActivity());
		c.pause();
		// Ticked while paused: the prize picture is written to imagePath, which is the cached copy
		// of the question's first piece image.
		box.setChecked(true);
		Waits.until("the prize picture", () -> new File(WinningActivity.imagePath).exists());
		assertEquals(cached(Guid.parse(q.getJSONArray("pieceImages").getString(0))), WinningActivity.imagePath);
		c.resume();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertShare(i, cfg("LuckyDrawText"), WinningActivity.imagePath);
		ShareActivity s = Robolectric.buildActivity(ShareActivity.class, i).setup().get();
		assertEquals(View.VISIBLE, s.picContainer.getVisibility());
		s.sendButton.performClick();
		assertEquals(1, posts.size());
		assertEquals(cfg("LuckyDrawText"), posts.get(0).text);
		assertEquals(WinningActivity.imagePath, posts.get(0).picture);
		// A second return starts nothing, so the prize is shared once only.
		c.pause().resume();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void shareScreenEditsAndPosts() throws Exception {
		GuessMovie.weiboAccessToken = new a_2("tok", "3600");
		// Null account info makes ShareActivity request the account; the wait ends once the share
		// text has been filled in.
		GuessMovie.accountInfo = null;
		ShareActivity s = share("tok", "abc", File.createTempFile("pic", ".jpg").getPath());
		Waits.until("the account", () -> GuessMovie.shareText != null);
		// Restored at once so the account is not requested again.
		GuessMovie.accountInfo = "{}";
		// GiftShareText from the account metadata lands in luckyDrawText; the other four keys fill
		// the field of the same name.
		JSONObject m = new JSONObject((String) GameServer.account(PlanetPreferences.getAccountId().toString()).get("Metadata"));
		assertEquals(m.getString("SinaWeiboAppKey") + m.getString("SinaWeiboRedirectUrl") + m.getString("ShareText")
				+ m.getString("HelpText") + m.getString("GiftShareText"), GuessMovie.sinaWeiboAppKey
				+ GuessMovie.sinaWeiboRedirectUrl + GuessMovie.shareText + GuessMovie.helpText + GuessMovie.luckyDrawText);
		// "abc" leaves 137 of the 140 characters.
		assertEquals("137", s.textLimit.getText().toString());
		assertEquals(View.VISIBLE, s.picContainer.getVisibility());
		s.findViewById(R.id.weibosdk_ll_text_limit_unit).performClick();
		assertEquals(s.getString(R.string.weibosdk_delete_all), confirm());
		// Confirming delete-all empties the text, so all 140 are free again.
		assertEquals("140", s.textLimit.getText().toString());
		s.sendButton.performClick();
		assertToast("请输入内容!");
		s.contentEdit.setText("hello");
		// The picture is deleted only after its dialog is confirmed, and its container is then
		// gone.
		s.findViewById(R.id.weibosdk_ivDelPic).performClick();
		assertEquals(s.getString(R.string.weibosdk_del_pic), confirm());
		assertEquals(View.GONE, s.picContainer.getVisibility());
		assertTrue(posts.isEmpty());
		s.sendButton.performClick();
		assertEquals(1, posts.size());
		assertEquals("hello", posts.get(0).text);
		// The post goes without a picture once it has been deleted.
		assertNull(posts.get(0).picture);
		assertEquals("tok", posts.get(0).token);
		assertToast(s.getString(R.string.weibosdk_send_sucess));
		assertTrue(s.isFinishing());
		// No token in the intent; a token the service refuses.
		share(null, "x", null).sendButton.performClick();
		assertToast(s.getString(R.string.weibosdk_please_login));
		// With "0" as the second argument the send fails: a toast, the screen stays open and no
		// post is added.
		GuessMovie.weiboAccessToken = new a_2("tok", "0");
		s = share("tok", "x", null);
		s.sendButton.performClick();
		assertToast(s.getString(R.string.weibosdk_send_failed));
		assertFalse(s.isFinishing());
		assertEquals(1, posts.size());
	}

	@Test
	public void shareTypesTakeTheirTextsOnEveryPath() throws Exception {
		var c = guess(0);
		var a = c.get();
		WinningActivity.imagePath = "/prize.jpg";
		int fetches = fetches();
		String[] keys = {"ShareText", "HelpText", "LuckyDrawText"};
		// Paths: no key (configuration fetched), a key only, a valid token.
		for (int path = 0; path < 3; path++) {
			for (int type = 0; type < 3; type++) {
				GuessMovie.weiboAccessToken = path == 2 ? new a_2("tok", "3600") : null;
				if (path == 0) {
					GuessMovie.sinaWeiboAppKey = GuessMovie.shareText = GuessMovie.helpText = GuessMovie.luckyDrawText = null;
				}
				// Type 2 is the prize share, started by a resume while shareToWeibo is set and
				// with the fixed picture path.
				WinningActivity.shareToWeibo = type == 2;
				if (type == 2) {
					c.pause().resume();
				} else {
					(type == 0 ? a.shareButton : a.helpButton).performClick();
				}
				assertShare(next(a), cfg(keys[type]), type == 2 ? "/prize.jpg" : cached(a.imageId));
			}
		}
		assertEquals(fetches + 3, fetches());
	}

	@Test
	public void counterAt140And141() throws Exception {
		// 141 characters is one over the limit: the counter shows -1 in red and sending is
		// disabled; deleting one character gives 0, not red, and enables it.
		ShareActivity s = share("tok", "x".repeat(141), null);
		assertEquals("-1", s.textLimit.getText().toString());
		assertEquals(Color.RED, s.textLimit.getCurrentTextColor());
		assertFalse(s.sendButton.isEnabled());
		s.contentEdit.getText().delete(0, 1);
		assertEquals("0", s.textLimit.getText().toString());
		assertFalse(Color.RED == s.textLimit.getCurrentTextColor());
		assertTrue(s.sendButton.isEnabled());
	}

	private ActivityController<MainGuessActivity> guess(int n) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainGuessActivity.class)
				.putExtra("categoryId", Guid.parse(level.getString("id")))
				.putExtra("productFamilyId", GuessMovie.productFamilyId)
				.putExtra("productId", Guid.parse(level.getJSONArray("questions").getJSONObject(n).getString("id")))
				.putExtra("itemCount", level.getJSONArray("questions").length());
		var c = Robolectric.buildActivity(MainGuessActivity.class, i).setup();
		var a = c.get();
		// Waits until the screen knows its question image and that image is in the cache.
		Waits.until("the question", () -> a.imageId != null && cached(a.imageId) != null);
		return c;
	}

	private static ShareActivity share(String token, String content, String picture) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
				.putExtra(TOKEN, token).putExtra("content", content).putExtra("imagePath", picture);
		return Robolectric.buildActivity(ShareActivity.class, i).setup().get();
	}

	private static String cached(Guid id) {
		Context app = RuntimeEnvironment.getApplication();
		// The cache folder name is the package name with "imgcache" appended directly, under the
		// app's data directory.
		File[] f = new File(app.getApplicationInfo().dataDir, app.getPackageName() + "imgcache")
				.listFiles((d, n) -> n.startsWith(id.toString()));
		// A path only when exactly one cached file starts with the id; null when the folder is
		// missing or holds none or several.
		return f != null && f.length == 1 ? f[0].getPath() : null;
	}

	private String cfg(String key) throws Exception {
		return config.getString(key);
	}

	private static void assertShare(Intent i, String text, String picture) {
		assertEquals(ShareActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(text, i.getStringExtra("content"));
		assertEquals(picture, i.getStringExtra("imagePath"));
		assertTrue(new a_2(i.getStringExtra(TOKEN), i.getLongExtra("com.weibo.android.token.expires", 0)).a());
	}

	private static Intent next(Activity a) throws Exception {
		// A one-element array lets the lambda keep the intent it takes, since
		// getNextStartedActivity removes what it returns.
		Intent[] i = new Intent[1];
		Waits.until("a started screen", () -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	private static String confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(d).getMessage().toString();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the tasks the confirmation posted before the caller checks their effect.
		idle(0);
		return message;
	}

	private static int fetches() {
		// Count of Configurations requests the game server has received, compared before and after
		// a share.
		return GameServer.requestCount("Configurations");
	}

	private static void assertOffline(Activity a, View button) {
		// No active network, so the click must show the no-network toast and start no screen.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		button.performClick();
		assertToast(a.getString(R.string.network_not_available));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	private static void assertToast(String text) {
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
