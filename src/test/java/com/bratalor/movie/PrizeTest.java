/*
 * Covers the prize path: a catalog question with result 2, already answered right, opens
 * WinningActivity, whose picture, update button, account form and share box are checked against
 * the requests GameServer records. setUp prepares the engine, clears the static share flag and
 * finds the first result-2 question of the first level; openWonQuestion stores it as right and
 * opens it, keeping its controller in question; settle waits for AsyncTasks queued earlier. The
 * static WinningActivity fields shareToWeibo and imagePath carry state from the prize screen back
 * to the question.
 */
package com.bratalor.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.core.Guid;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.infrastructure.PlanetPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bratalor.R;
import com.weibo.sdk.android.a_2;

import app.api.account.AccountRequest;
import app.model.Account;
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
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrizeTest {

	JSONObject catalog;
	JSONObject prize;
	String levelId;
	ActivityController<MainGuessActivity> question;

	@Before
	public void setUp() throws Exception {
		// Cleared first so Waits.engine starts from no engine in every test.
		GuessMovie.httpEngine = null;
		// Static, so reset before each test.
		WinningActivity.shareToWeibo = false;
		Waits.engine();
		catalog = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/catalog.json")), "UTF-8"));
		JSONObject level = catalog.getJSONArray("families").getJSONObject(0).getJSONArray("levels").getJSONObject(0);
		levelId = level.getString("id");
		// Walks the level's questions until one has result 2; optInt gives 0 when result is
		// absent, and with none found getJSONObject runs past the end and throws.
		for (int i = 0; prize == null; i++) {
			JSONObject q = level.getJSONArray("questions").getJSONObject(i);
			prize = q.optInt("result") == 2 ? q : null;
		}
	}

	/** Opens the catalog's first prize question, already answered right; returns the screen it starts, or null. */
	private Intent openWonQuestion() throws Exception {
		Guid id = Guid.parse(prize.getString("id"));
		Guid level = Guid.parse(levelId);
		// Stored with the question's first catalog answer as the saved answer.
		GuessRecordStore.saveRightProductWithAnswer(id, level, prize.getJSONArray("answers").getString(0));
		GuessRecordStore.markProductRight(id);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainGuessActivity.class);
		i.putExtra("productId", id);
		i.putExtra("categoryId", level);
		i.putExtra("productFamilyId", GuessMovie.productFamilyId);
		i.putExtra("productFavoriteFamilyId", GuessMovie.favoriteId);
		question = Robolectric.buildActivity(MainGuessActivity.class, i).setup();
		MainGuessActivity main = question.get();
		// introContent is set once the question has loaded; only then is the prize screen's start
		// read.
		Waits.until("the question", () -> main.introContent != null);
		// Null when the question started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	/** Runs the main looper until the AsyncTasks started before have posted their results (they run in turn). */
	private static void settle() throws Exception {
		// A one-element array because the anonymous task can only capture effectively final
		// locals.
		boolean[] done = {false};
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... v) {
				return null;
			}

			protected void onPostExecute(Void v) {
				done[0] = true;
			}
		}.execute();
		// onPostExecute runs on the main looper, so the flag flips only once Waits has run the
		// tasks ahead of this one.
		Waits.until("earlier tasks", () -> done[0]);
	}

	@Test
	public void winningScreenShowsFirstPiecePictureAndDescriptionAndBackCloses() throws Exception {
		Intent won = openWonQuestion();
		assertEquals(WinningActivity.class.getName(), won.getComponent().getClassName());
		WinningActivity w = Robolectric.buildActivity(WinningActivity.class, won).setup().get();
		// The prize screen shows the question's pieceDescription.
		assertEquals(prize.getString("pieceDescription"), ((TextView) w.findViewById(R.id.content)).getText().toString());
		Guid piece = Guid.parse(prize.getJSONArray("pieceImages").getString(0));
		// The picture view is tagged with the first piece image's Guid.
		assertEquals(piece, w.pieceImage.getTag());
		Waits.until("the prize picture", () -> w.pieceImage.getDrawable() != null);
		// The picture shown is the downloaded one, kept where the gift share takes it from.
		assertTrue(WinningActivity.imagePath.contains(piece.toString()));
		// sameAs compares the saved file's pixels with the shown bitmap.
		assertTrue(BitmapFactory.decodeFile(WinningActivity.imagePath)
				.sameAs(((BitmapDrawable) w.pieceImage.getDrawable()).getBitmap()));
		// Back finishes the prize screen.
		w.findViewById(R.id.back).performClick();
		assertTrue(w.isFinishing());
	}

	@Test
	public void updateSendsFavoriteAndOpensAccountFormOnceOfflineOnlyToasts() throws Exception {
		Intent won = openWonQuestion();
		WinningActivity w = Robolectric.buildActivity(WinningActivity.class, won).setup().get();
		ConnectivityManager cm = (ConnectivityManager) w.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept to go back online later.
		NetworkInfo online = cm.getActiveNetworkInfo();
		int before = GameServer.favorites().size();
		// With no active network, update only toasts and builds no request.
		shadowOf(cm).setActiveNetworkInfo(null);
		w.findViewById(R.id.update).performClick();
		assertEquals(w.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
		assertNull(w.submitRequest);
		shadowOf(cm).setActiveNetworkInfo(online);
		w.findViewById(R.id.update).performClick();
		// Back online, update sends a favorite and opens the account form, finishing the prize
		// screen.
		Waits.until("the account form", w::isFinishing);
		assertEquals(UpdateAccountInfoActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		assertEquals(before + 1, GameServer.favorites().size());
		// The new favorite is the last one recorded; it names the account, favorite family,
		// product family, level and product.
		Map<String, Object> f = GameServer.favorites().get(before);
		assertEquals(PlanetPreferences.getAccountId().toString(), f.get("AccountId"));
		assertEquals(GuessMovie.favoriteId.toString(), f.get("FavoriteFamilyId"));
		assertEquals(GuessMovie.productFamilyId.toString(), f.get("ProductFamilyId"));
		assertEquals(levelId, f.get("ProductCategoryId"));
		assertEquals(prize.getString("id"), f.get("ProductId"));

		// Once the account is marked updated the favorite still goes out, but the form stays shut.
		GuessRecordStore.setAccountInfoUpdated(w);
		// A new prize screen, opened after the account is marked updated.
		WinningActivity again = Robolectric.buildActivity(WinningActivity.class, won).setup().get();
		again.findViewById(R.id.update).performClick();
		// Lets the favorite request post its result before the count is read.
		settle();
		assertEquals(before + 2, GameServer.favorites().size());
		assertFalse(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void accountFormNeedsEveryFieldThenKeepsItAndStopsThePrizeScreen() throws Exception {
		UpdateAccountInfoActivity form = Robolectric.buildActivity(UpdateAccountInfoActivity.class).setup().get();
		EditText[] edits = {form.nameEdit, form.phoneEdit, form.addressEdit, form.emailEdit, form.favoriteEdit};
		String[] typed = {"张三", "13800000000", "北京市海淀区", "reader@example.org", "无间道"};
		int sent = GameServer.requestCount("AccountUpdate");
		// Each pass leaves exactly one field empty; every press toasts, so the toast count grows
		// by one per pass, and no request is built.
		for (int empty = 0; empty < edits.length; empty++) {
			for (int i = 0; i < edits.length; i++) {
				edits[i].setText(i == empty ? "" : typed[i]);
			}
			form.findViewById(R.id.update).performClick();
			assertEquals(empty + 1, ShadowToast.shownToastCount());
			assertEquals(form.getString(R.string.please_complete_info), ShadowToast.getTextOfLatestToast());
			assertNull(form.accountUpdateRequest);
		}
		// The last pass left the favorite field empty, so it is filled again.
		edits[4].setText(typed[4]);
		form.findViewById(R.id.update).performClick();
		// The loading view shows while the update request runs.
		assertEquals(View.VISIBLE, form.loadingView.getVisibility());
		Waits.until("the form closes", form::isFinishing);
		// The form marks the account updated and sends exactly one AccountUpdate request.
		assertTrue(GuessRecordStore.isAccountInfoUpdated(form));
		assertEquals(sent + 1, GameServer.requestCount("AccountUpdate"));

		// Reads the account back through the engine; customString0 holds the favorite field.
		Account back = ((AccountRequest) GuessMovie.httpEngine.loadItem(
				new AccountRequest(PlanetPreferences.getAccountId()), 3)).getAccount();
		String[] read = {back.fullName, back.phone, back.address, back.email, back.customString0};
		for (int i = 0; i < typed.length; i++) {
			assertEquals(typed[i], read[i]);
		}
		// Once the account is marked updated, the won question no longer starts the prize screen.
		assertNull(openWonQuestion());
	}

	@Test
	public void tickedShareBoxSharesPrizePictureWithPrizeTextOnceOnReturn() throws Exception {
		// Static GuessMovie state the share path uses: a token and the catalog's lucky-draw text.
		GuessMovie.weiboAccessToken = new a_2("token", "3600");
		GuessMovie.luckyDrawText = catalog.getJSONObject("configuration").getString("LuckyDrawText");
		Intent won = openWonQuestion();
		// With the box unticked, returning starts nothing.
		assertNull(returnFromWinning(won, false));
		Intent share = returnFromWinning(won, true);
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(GuessMovie.luckyDrawText, share.getStringExtra("content"));
		assertEquals(WinningActivity.imagePath, share.getStringExtra("imagePath"));
		assertTrue(WinningActivity.imagePath.contains(prize.getJSONArray("pieceImages").getString(0)));
		// The flag is cleared once the share starts, so a later resume starts nothing more.
		assertFalse(WinningActivity.shareToWeibo);
		question.pause().resume();
		assertNull(shadowOf(question.get()).getNextStartedActivity());
	}

	/** Opens the winning screen over the question, sets its share box, goes back; returns what the question starts. */
	private Intent returnFromWinning(Intent won, boolean tick) {
		// Paused as when the prize screen covers the question.
		question.pause();
		WinningActivity w = Robolectric.buildActivity(WinningActivity.class, won).setup().get();
		CheckBox box = (CheckBox) w.findViewById(R.id.share_weibo);
		// Clicked only when its state differs, since a click toggles it.
		if (box.isChecked() != tick) {
			box.performClick();
		}
		w.findViewById(R.id.back).performClick();
		// Resuming runs the question's return path, which reads the share flag set on the prize
		// screen.
		question.resume();
		return shadowOf(question.get()).getNextStartedActivity();
	}
}
