/*
 * Shows the weibosdk_send_sucess text from resources as a long toast on the ShareActivity when
 * run.
 */
package com.bratalor.movie;

import android.widget.Toast;

import com.bratalor.R;

class ShareSuccessRunnable implements Runnable {

    final ShareActivity activity;

    ShareSuccessRunnable(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.weibosdk_send_sucess, Toast.LENGTH_LONG).show();
    }

}
