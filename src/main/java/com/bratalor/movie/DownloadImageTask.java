/*
 * Second download stage, started by DownloadJsonTask with its image queue. It fetches each queued
 * image through GuessMovie.imageLoader on a background thread and keeps adding to the download
 * dialog's progress on the UI thread. When it ends it either fills the bar, clears
 * activity.downloading and enables the dialog's positive button, or shows the download-failed
 * message.
 */
package com.bratalor.movie;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.bratalor.R;

import java.io.IOException;
import java.util.ArrayList;

class DownloadImageTask extends AsyncTask<Void, Integer, Void> {

    /**
     * Written on the worker thread and read in onPostExecute to pick the failure or the success
     * branch.
     */
    boolean failed = false;
    final SettingActivity activity;
    private ArrayList<ImageDownloadItem> items;

    public DownloadImageTask(SettingActivity context, ArrayList<ImageDownloadItem> loadedItems) {
        activity = context;
        items = loadedItems;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            for (ImageDownloadItem item : items) {
                // Once the activity is finishing or the task is cancelled, the remaining items are
                // skipped, but the loop still runs to the end.
                if (!activity.finishing && !isCancelled()) {
                    GuessMovie.imageLoader.getImage(item.image, 3, item.width, item.height, "jpg");
                    // Each image adds an equal share of 8000 to the bar. With 20 items each step
                    // is 400, for 8000 in all; with 7 items it is 1142, leaving 6 unfilled. An
                    // empty list never enters the loop, so there is no division by zero.
                    int progress = 8000 / items.size();
                    publishProgress(progress);

                }
            }

        } catch (IOException e) {
            // The first IOException leaves the loop, so no later item is fetched.
            failed = true;
            activity.downloading = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (failed) {
            if (activity.downloading == false) {
                activity.downloadDialog.setMessage(activity.getString(R.string.download_failed));
            }
        } else {
            // Setting 10000 outright covers the part lost to integer division and any items
            // skipped after cancelling.
            activity.downloadDialog.setProgress(10000);
            activity.downloading = false;
            activity.downloadDialog.setMessage("所有题目均已下载完成。");
            activity.downloadDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

        }

        super.onPostExecute(result);

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Progress is added to the dialog's current value rather than set, so this stage continues
        // from where the JSON stage left the bar.
        activity.downloadDialog.setProgress(activity.downloadDialog.getProgress() + values[0]);
        super.onProgressUpdate(values);
        Log.d("-->>", "downloadImageTask " + values[0]);
    }

}
