/*
 * Starts a question-bank download from the settings screen, but only when the network is available
 * and no download is running. It sets downloading, resets finishing, builds a non-cancelable
 * horizontal progress dialog with negative and positive buttons, then launches DownloadJsonTask.
 * The negative button goes to DownloadCancelListener, which clears downloading so that a later
 * click can start again. Without network only a toast is shown.
 */
package com.bratalor.movie;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import android.core.DeviceUtils;

import com.bratalor.R;

class DownloadClickListener implements View.OnClickListener {
	final SettingActivity activity;

	DownloadClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (DeviceUtils.isNetworkAvailable(activity)) {
			if (!activity.downloading) {
				activity.downloading = true;
				activity.finishing = false;
				activity.downloadDialog = new HiddenProgressDialog(activity);
				activity.downloadDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平进度条

				activity.downloadDialog.setTitle("下载题库");
				activity.downloadDialog.setMessage("正在获取题库信息。");
				activity.downloadDialog.setIndeterminate(false);// 是否是不明确的进度
				// A null number format hides the numeric count; progress is measured against the
				// max of 10000 set below.
				activity.downloadDialog.setProgressNumberFormat(null);

				activity.downloadDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
						"取消", new DownloadCancelListener(this));
				activity.downloadDialog.setButton(ProgressDialog.BUTTON_POSITIVE,
						"完成", new DownloadDoneListener(this));
				activity.downloadDialog.setCancelable(false);
				activity.downloadDialog.setProgress(0);
				activity.downloadDialog.setMax(10000);
				activity.downloadDialog.show();
				// AlertDialog creates its buttons only once the dialog is shown, so the positive
				// button is disabled after show() rather than before.
				activity.downloadDialog.getButton(DialogInterface.BUTTON_POSITIVE)
						.setEnabled(false);
				activity.downloadTask = new DownloadJsonTask(activity);
				activity.downloadTask.execute();
			}
		} else {
			Toast.makeText(activity,
					activity.getString(R.string.network_not_available),
					Toast.LENGTH_SHORT).show();
		}
	}
}
