/*
 * Settings screen that wires each row to a listener, keeps the sound switch in private
 * preferences, shows and changes the stored sex, and reflects Weibo binding state. Listeners keep
 * a reference back to the activity and read or write its package-private fields; downloading,
 * finishing, downloadTask, downloadDialog and imageDownloadTask are shared between the download
 * flow and the exit prompt. One AlertDialog.Builder is reused for both the unbind and exit
 * prompts, so each prompt sets its message, title and both buttons before creating its dialog. The
 * binding text is refreshed in onResume and by unbindWeibo.
 */
package com.bratalor.movie;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bratalor.R;
import com.weibo.sdk.android.b_2;

public class SettingActivity extends SherlockActivity {
	/**
	 * Serves both as the preferences file name and as the boolean key inside that file.
	 */
	String prefKey = "soundSwitch";
	Context context;

	SharedPreferences prefs;

	SharedPreferences.Editor prefsEditor;
	// 是否在下载题库
	boolean downloading;
	DownloadJsonTask downloadTask;
	HiddenProgressDialog downloadDialog;
	WeiboAuthListener weiboAuthListener = new WeiboAuthListener(this);
	private AlertDialog.Builder dialogBuilder;
	/**
	 * Set true by onDestroy, the exit confirmation and download cancel; a new download click
	 * resets it to false.
	 */
	boolean finishing;

	/**
	 * Filled from the default display in onCreate, then replaced in onResume by the resources' own
	 * metrics object.
	 */
	DisplayMetrics displayMetrics = new DisplayMetrics();

	private CheckBox soundCheckBox;

	/**
	 * Captured once in onCreate from the default display and not updated on resume.
	 */
	int screenWidth, screenHeight;

	/**
	 * Cancelled by DownloadCancelListener only when it is non-null.
	 */
	DownloadImageTask imageDownloadTask;

	TextView weiboStateText;

	/**
	 * 注销微博账号
	 */
	final void unbindWeibo() {
		// 取消绑定
		AccessTokenKeeper.clear(this);
		// Clearing the shared token makes the next Weibo row click take the bind path, because
		// WeiboBindClickListener tests this field for null.
		GuessMovie.weiboAccessToken = null;
		weiboStateText.setText(context.getString(R.string.weibo_un)
				+ context.getString(R.string.weibo_bind));
	}

	/**
	 * 注销微博账号时提示用户进行确认。
	 */
	final void confirmUnbind() {
		// The builder is shared with confirmExit, so every part is set again here; otherwise the
		// dialog could carry the other prompt's text or listeners.
		dialogBuilder.setMessage(R.string.confirm_cancel_bind);
		dialogBuilder.setTitle(R.string.confirm);
		dialogBuilder.setPositiveButton(R.string.confirm,
				new UnbindConfirmListener(this));
		dialogBuilder.setNegativeButton(R.string.cancel,
				new CancelUnbindListener(this));
		dialogBuilder.create().show();
	}

	/**
	 * 退出设置时提示用户
	 */
	private void confirmExit() {
		// Same shared builder as confirmUnbind; the positive button finishes the screen and the
		// negative button only dismisses.
		dialogBuilder.setMessage(R.string.confirm_finish_download);
		dialogBuilder.setTitle(R.string.confirm);
		dialogBuilder.setPositiveButton(R.string.confirm,
				new ConfirmExitListener(this));
		dialogBuilder.setNegativeButton(R.string.cancel,
				new CancelExitListener(this));
		dialogBuilder.create().show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_view);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_bg));

		// Raw display size in pixels, copied into screenWidth and screenHeight.
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		context = this;

		prefs = getSharedPreferences(prefKey, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		soundCheckBox = (CheckBox) findViewById(R.id.soundSwitch);
		// A missing key defaults to checked, so sound is on until the user turns it off.
		soundCheckBox.setChecked(prefs.getBoolean(prefKey, true));
		soundCheckBox
				.setOnCheckedChangeListener(new SettingSwitchListener(this));

		// 创建提示框
		dialogBuilder = new AlertDialog.Builder(this);

		weiboStateText = (TextView) findViewById(R.id.weiboBindState);

		// 其他按键监听
		findViewById(R.id.recomended_app).setOnClickListener(
				new RecommendAppListener(this));
		findViewById(R.id.cooperation).setOnClickListener(
				new EmailFeedbackListener(this));
		findViewById(R.id.sex_male).setOnClickListener(
				new SexMaleListener(this));
		findViewById(R.id.sex_female).setOnClickListener(
				new SexFemaleListener(this));
		findViewById(R.id.download).setOnClickListener(
				new DownloadClickListener(this));
		findViewById(R.id.weibo_status).setOnClickListener(
				new WeiboBindClickListener(this));

		// A stored sex of 0 shows the male mark; any other value, not just 1, shows the female
		// mark.
		if (GuessRecordStore.getSex(this) == 0) {
			findViewById(R.id.sex_mark_female).setVisibility(View.INVISIBLE);
			findViewById(R.id.sex_mark_male).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.sex_mark_female).setVisibility(View.VISIBLE);
			findViewById(R.id.sex_mark_male).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置用户性别
	 * 
	 * @param sex
	 *            性别
	 */
	final void setSex(int sex) {
		// Only 0 and 1 are handled; any other value leaves both the store and the marks unchanged.
		if (sex == 0) {
			GuessRecordStore.setSex(this, 0);
			findViewById(R.id.sex_mark_female).setVisibility(View.INVISIBLE);
			findViewById(R.id.sex_mark_male).setVisibility(View.VISIBLE);
		} else if (sex == 1) {
			GuessRecordStore.setSex(this, 1);
			findViewById(R.id.sex_mark_female).setVisibility(View.VISIBLE);
			findViewById(R.id.sex_mark_male).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// This covers closes that skip the exit prompt, such as the back key, so finishing is true
		// whenever the activity is destroyed.
		finishing = true;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// While a download runs, Up shows the confirmation prompt instead of leaving;
			// ConfirmExitListener does the finish.
			if (downloading)
				confirmExit();
			else
				finish();
			break;
		default:
			// Other items go to the superclass, so its handling and return value are kept.
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onResume() {
		// Registers this screen as GuessMovie.currentActivity each time it comes to the front.
		GuessMovie.currentActivity = this;
		displayMetrics = getResources().getDisplayMetrics();
		// Shows the bound text only when the token exists and its a() returns true; otherwise
		// b_2.e is reassigned from com.weibo.sdk.android.b.b.a(this) and the unbound text is
		// shown.
		if (null != GuessMovie.weiboAccessToken
				&& GuessMovie.weiboAccessToken.a()) {
			weiboStateText.setText(context.getString(R.string.weibo_already)
					+ context.getString(R.string.weibo_bind));
		} else {
			b_2.e = com.weibo.sdk.android.b.b.a(this);
			weiboStateText.setText(context.getString(R.string.weibo_un)
					+ context.getString(R.string.weibo_bind));
		}
		super.onResume();
	}
}
