/*
 * Shows the weibosdk_send_failed text from resources as a long toast on the ShareActivity when
 * run.
 */
package com.bratalor.movie;

import android.widget.Toast;

import com.bratalor.R;

class ShareFailureRunnable implements Runnable {

    final ShareActivity activity;

    ShareFailureRunnable(ShareActivity shareActivity) {
        activity =  shareActivity;
    }

    @Override
    public void run() {
        // Called with no arguments, String.format applies only escapes like %% in the resource
        // text.
        String errorMessage = String.format(activity.getString(R.string.weibosdk_send_failed));
        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
    }

}
