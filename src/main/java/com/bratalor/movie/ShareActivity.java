/*
 * Compose screen for posting a Weibo message with an optional image. It takes a token, an image
 * path and text from the launching intent, lets the user edit the text, clear it or drop the
 * picture, and posts through com.weibo.sdk.android.a.a_2. The activity is its own click listener
 * for the send, clear-text and delete-picture views. It also implements the SDK interface:
 * a(String) posts ShareSuccessRunnable and finishes, and a(i) posts ShareFailureRunnable. The
 * dialog listeners ClearTextListener and DeletePicListener reach back into contentEdit,
 * picContainer and imagePath. When GuessMovie.accountInfo is empty, onCreate also starts an
 * account request that ShareConfigCallback handles.
 */
package com.bratalor.movie;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bratalor.R;

import android.infrastructure.PlanetPreferences;

import app.api.account.AccountRequest;

import java.io.File;

public class ShareActivity extends SherlockActivity implements
		View.OnClickListener, com.weibo.sdk.android.net.g {
	private ImageView picPreview;
	TextView textLimit;
	Button sendButton;

	EditText contentEdit;
	private InputMethodManager inputMethodManager;
	/**
	 * Null or empty means no picture: onCreate keeps the preview hidden and send uses the
	 * text-only call. DeletePicListener sets it to null.
	 */
	String imagePath = "";
	private View editParent;
	FrameLayout picContainer;

	private String content = "";

	private String accessToken = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibosdk_share_mblog_view);
		ActionBar ab = getSupportActionBar();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_bg));

		Intent intent = getIntent();

		// The token from the intent only gates sending. The post itself uses
		// GuessMovie.weiboAccessToken.
		accessToken = intent.getStringExtra("com.weibo.android.accesstoken");

		// getStringExtra returns null for an absent extra; the TextUtils.isEmpty checks below
		// treat null the same as empty.
		imagePath = intent.getStringExtra("imagePath");
		content = intent.getStringExtra("content");
		sendButton = (Button) this.findViewById(R.id.weibosdk_btnSend);
		sendButton.setOnClickListener(this);

		LinearLayout delLayout = (LinearLayout) findViewById(R.id.weibosdk_ll_text_limit_unit);
		delLayout.setOnClickListener(this);

		this.textLimit = (TextView) findViewById(R.id.weibosdk_tv_text_limit);

		ImageView delPicButton = (ImageView) findViewById(R.id.weibosdk_ivDelPic);

		this.picPreview = (ImageView) findViewById(R.id.weibosdk_ivImage);
		delPicButton.setOnClickListener(this);

		editParent = findViewById(R.id.edit_parent);
		editParent.setOnClickListener(new EditParentClickListener(this));
		this.contentEdit = (EditText) findViewById(R.id.weibosdk_etEdit);
		// The watcher is added before setText, so the initial text from the intent already passes
		// through it.
		contentEdit.addTextChangedListener(new ShareTextWatcher(this));
		this.contentEdit.setText(content);
		this.picContainer = (FrameLayout) findViewById(R.id.weibosdk_flPic);
		// Hidden by default; only a path naming an existing file makes it visible below.
		this.picContainer.setVisibility(View.GONE);
		if (TextUtils.isEmpty(imagePath)) {
			this.picContainer.setVisibility(View.GONE);
		} else {
			File file = new File(imagePath);
			if (file.exists()) {
				// The file is decoded at full size for the preview; a path to a missing file keeps
				// the container hidden.
				Bitmap bp = BitmapFactory.decodeFile(imagePath);
				this.picContainer.setVisibility(View.VISIBLE);
				this.picPreview.setImageBitmap(bp);
			} else {
				this.picContainer.setVisibility(View.GONE);
			}
		}
		// Account info is requested only when GuessMovie has none cached; ShareConfigCallback
		// receives the result.
		if (TextUtils.isEmpty(GuessMovie.accountInfo)) {
			AccountRequest request = new AccountRequest(
					PlanetPreferences.getAccountId());
			GuessMovie.httpEngine.invoke(request, 1, true,
					new ShareConfigCallback(this));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// 返回
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void a(String response) {
		// UI work is posted with runOnUiThread because the SDK decides which thread calls back;
		// the activity then finishes without waiting for the runnable.
		runOnUiThread(new ShareSuccessRunnable(this));
		ShareActivity.this.finish();
	}

	@Override
	public void a(com.weibo.sdk.android.i e) {
		// Failure only posts ShareFailureRunnable, and the screen stays open with the text intact.
		runOnUiThread(new ShareFailureRunnable(this));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.weibosdk_btnSend) {
			// The keyboard is hidden on every send tap, even when the send is then refused.
			inputMethodManager.hideSoftInputFromWindow(
					this.contentEdit.getWindowToken(), 0);
			com.weibo.sdk.android.a.a_2 weiboAPI = new com.weibo.sdk.android.a.a_2(
					GuessMovie.weiboAccessToken);
			// Sending needs a non-empty intent token and non-empty text; both location arguments
			// are passed as the string "0.0".
			if (!TextUtils.isEmpty(this.accessToken)) {
				content = this.contentEdit.getText().toString();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(this, "请输入内容!", Toast.LENGTH_LONG).show();
				} else {
					// With a picture, the variant of a that takes the path is called and the
					// screen finishes right away; without one, the text-only variant is used and
					// the screen stays open until a callback.
					if (!TextUtils.isEmpty(imagePath)) {
						weiboAPI.a(content, imagePath,
								"0.0", "0.0", ShareActivity.this);
						ShareActivity.this.finish();
					} else {
						weiboAPI.a(content, "0.0",
								"0.0", ShareActivity.this);
					}
				}
			} else {
				Toast.makeText(this, getString(R.string.weibosdk_please_login),
						Toast.LENGTH_LONG).show();
			}
		} else if (id == R.id.weibosdk_ll_text_limit_unit) {
			// Tapping the counter area asks before wiping all the text; the negative button has no
			// listener, so it only closes the prompt.
			new AlertDialog.Builder(this)
					.setTitle(R.string.weibosdk_attention)
					.setMessage(R.string.weibosdk_delete_all)
					.setPositiveButton(R.string.weibosdk_ok,
							new ClearTextListener(this)).setNegativeButton(
							R.string.weibosdk_cancel, null).create().show();
		} else if (id == R.id.weibosdk_ivDelPic) {
			// Confirming this prompt hides the preview and clears imagePath, so the next send is
			// text-only.
			new AlertDialog.Builder(this)
					.setTitle(R.string.weibosdk_attention)
					.setMessage(R.string.weibosdk_del_pic)
					.setPositiveButton(R.string.weibosdk_ok,
							new DeletePicListener(this)).setNegativeButton(
							R.string.weibosdk_cancel, null).create().show();
		}
	}

}
