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
		// as finishing.
		owner.activity.finishing = true;
		owner.activity.downloading = false;
		dialog.dismiss();
	}
}
