package com.bratalor.movie;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {
	final DownloadClickListener owner;

	DownloadCancelListener(DownloadClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clears downloading so that another click can start a new download, and marks the screen
		// as finishing. The running stage is cancelled, so a new download does not revive it.
		owner.activity.finishing = true;
		owner.activity.downloading = false;
		owner.activity.downloadTask.cancel(false);
		if (owner.activity.imageDownloadTask != null) {
			owner.activity.imageDownloadTask.cancel(false);
		}
		dialog.dismiss();
	}
}
