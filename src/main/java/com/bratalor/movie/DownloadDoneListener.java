/*
 * Positive button of the download progress dialog: it only dismisses, and leaves the activity's
 * download flags unchanged.
 */
package com.bratalor.movie;

import android.content.DialogInterface;

class DownloadDoneListener implements DialogInterface.OnClickListener {
	final DownloadClickListener owner;

	DownloadDoneListener(DownloadClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
