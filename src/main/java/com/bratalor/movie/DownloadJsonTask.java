/*
 * Runs on a background thread and reports into activity.downloadDialog, making every network call
 * synchronously through GuessMovie.httpEngine.loadItem. Its progress steps add to the dialog's
 * current value, and the image stage it starts keeps adding to the same bar. It shares the dialog,
 * the finishing and downloading flags and imageDownloadTask with SettingActivity.
 */
package com.bratalor.movie;

import android.os.AsyncTask;
import android.util.Log;

import android.core.Guid;

import app.api.product.ProductListRequest;
import app.api.product.ProductRequest;
import app.api.product.ProductTreeRequest;
import app.model.Product;
import app.model.ProductTree;
import app.model.Resource;

import com.bratalor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * First download stage: fetches the activity and regular topic trees, their question lists and full
 * products, and queues every needed image. It then starts DownloadImageTask with that queue.
 */
class DownloadJsonTask extends AsyncTask<Void, Integer, Void> {

    final SettingActivity activity;
    /**
     * Filled only in doInBackground and handed whole to DownloadImageTask in onPostExecute. A
     * single image Guid can appear several times here at different sizes.
     */
    final ArrayList<ImageDownloadItem> items = new ArrayList<ImageDownloadItem>();
    /**
     * Set on the worker thread when any step throws. onPostExecute reads it to decide whether to
     * show the failure message or start the image stage.
     */
    boolean failed = false;

    DownloadJsonTask(SettingActivity context) {
        activity = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Topic question requests are only collected here and sent after both trees are loaded. As
        // a result, all topic images come before any question image in items.
        ArrayList<ProductListRequest> activityLoadRequest = new ArrayList<ProductListRequest>();
        ArrayList<ProductListRequest> regularLoadRequest = new ArrayList<ProductListRequest>();
        try {
            {
                // Load the topics of the category.
                ProductTreeRequest request = new ProductTreeRequest(GuessMovie.secondaryFamilyId, Guid.EMPTY, 0, 2, false, false);
                ProductTreeRequest response = (ProductTreeRequest) GuessMovie.httpEngine.loadItem(request, 3);
                ProductTree category = response.getProductTree();
                List<ProductTree> activityTopics = category.children;
                // Each of the two tree loads adds 50, so the trees account for 100 on the dialog's
                // scale.
                publishProgress(50);
                for (ProductTree item : activityTopics) {
                    // Queue the topic image and the request for its questions.
                    items.add(new ImageDownloadItem(activity, item.productId, activity.screenWidth, (int) (activity.screenWidth * 0.38125)));
                    activityLoadRequest.add(new ProductListRequest(GuessMovie.secondaryFamilyId, item.id, 25, 0, 100, "", false, null));
                }
            }
            {
                // Load the topics of the category.
                ProductTreeRequest request = new ProductTreeRequest(GuessMovie.productFamilyId, Guid.EMPTY, 0, 2, false, false);
                ProductTreeRequest response = (ProductTreeRequest) GuessMovie.httpEngine.loadItem(request, 3);
                ProductTree category = response.getProductTree();
                List<ProductTree> regularTopics = category.children;
                publishProgress(50);
                for (ProductTree item : regularTopics) {
                    // Queue the topic image and the request for its questions.
                    items.add(new ImageDownloadItem(activity, item.productId, (int) (activity.screenWidth * 0.6), (int) (activity.screenHeight * 0.5)));
                    regularLoadRequest.add(new ProductListRequest(GuessMovie.productFamilyId, item.id, 25, 0, 100, "", false, null));
                }
            }
            // Sizes the question thumbnail from the screen height minus a fixed 165 dp, split
            // three ways. For example, with a 1280 px height and density 2, (1280 - 330) / 3 gives
            // 316.
            int imageHeigth = (int) ((activity.screenHeight - activity.displayMetrics.density * 165) / 3);
            // Keeps a 683:384 width to height ratio, so a height of 316 gives 316 * 683 / 384 =
            // 562 after truncation.
            int imageWidth = (int) (imageHeigth * 683.0F / 384.0F);
            ArrayList<Product> activityItems = new ArrayList<Product>();
            // Every list is fetched before any product is loaded, so the per-product progress step
            // can be divided by the final count.
            for (ProductListRequest request : activityLoadRequest) {
                ProductListRequest response = (ProductListRequest) GuessMovie.httpEngine.loadItem(request, 3);
                activityItems.addAll(response.getProducts());
            }

            // When the activity is finishing or the task is cancelled, only the product loads and
            // image queueing are skipped. The loop still runs to the end, and the regular list
            // requests below are still sent.
            for (Product item : activityItems) {
                // Add the question to question items;
                if (activity.finishing == false && !isCancelled()) {
                    // Load the entire product.
                    ProductRequest productRequest = new ProductRequest(item.id, Integer.MAX_VALUE);
                    // The response is not read. The image Guid below comes from the list entry's
                    // own properties.
                    GuessMovie.httpEngine.loadItem(productRequest, 1);

                    Guid imageGuid = Guid.parse(((Resource) item.properties.get(GuessMovie.secondaryImageKey)).name);

                    // Each question queues the same image at three sizes: the thumbnail computed
                    // above, full screen width by 35% of the display height, and
                    // GuessMovie.imageWidth by imageHeight.
                    items.add(new ImageDownloadItem(activity, imageGuid, imageWidth, imageHeigth));
                    items.add(new ImageDownloadItem(activity, imageGuid, activity.screenWidth, (int) (activity.displayMetrics.heightPixels * 0.35)));
                    items.add(new ImageDownloadItem(activity, imageGuid, GuessMovie.imageWidth, GuessMovie.imageHeight));

                    // Every product adds an equal share of 950. With 7 products that is 135 each,
                    // or 945 in all, and integer division drops 5. An empty list never reaches
                    // this division.
                    int progress = 950 / activityItems.size();
                    publishProgress(progress);

                }
            }

            ArrayList<Product> regularItems = new ArrayList<Product>();
            for (ProductListRequest request : regularLoadRequest) {
                ProductListRequest response = (ProductListRequest) GuessMovie.httpEngine.loadItem(request, 3);
                regularItems.addAll(response.getProducts());
            }

            for (Product item : regularItems) {
                // Add the question to question items;
                if (activity.finishing == false && !isCancelled()) {
                    // Load the entire product.
                    ProductRequest productRequest = new ProductRequest(item.id, Integer.MAX_VALUE);
                    GuessMovie.httpEngine.loadItem(productRequest, 1);

                    // Same null rule as the activity loop, with imageKey.
                    Guid imageGuid = Guid.parse(((Resource) item.properties.get(GuessMovie.imageKey)).name);

                    items.add(new ImageDownloadItem(activity, imageGuid, imageWidth, imageHeigth));
                    items.add(new ImageDownloadItem(activity, imageGuid, activity.screenWidth, (int) (activity.displayMetrics.heightPixels * 0.35)));
                    items.add(new ImageDownloadItem(activity, imageGuid, GuessMovie.imageWidth, GuessMovie.imageHeight));

                    // Same arithmetic as the activity loop: the regular questions share another
                    // 950.
                    int progress = 950 / regularItems.size();
                    publishProgress(progress);

                }
            }

        } catch (Exception e) {
            // An exception from any step ends the whole stage. The images queued so far are not
            // downloaded, because onPostExecute then takes the failure branch.
            failed = true;
            activity.downloading = false;

        }
        return null;
    }

    protected void onPostExecute(Void result) {
        if (failed) {
            // The message appears only while downloading is false, which the catch block sets just
            // before returning.
            if (activity.downloading == false) {
                activity.downloadDialog.setMessage(activity.getString(R.string.download_failed));
            }
        } else {
            activity.downloadDialog.setMessage("正在检查本地题库完整性，并下载缺少题集。");
            // Kept on the activity, so the running image stage can be reached from it after this
            // task ends.
            activity.imageDownloadTask = new DownloadImageTask(activity, items);
            activity.imageDownloadTask.execute();

        }

        super.onPostExecute(result);

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Progress values are increments added to whatever the dialog already shows.
        activity.downloadDialog.setProgress(activity.downloadDialog.getProgress() + values[0]);
        super.onProgressUpdate(values);
        Log.d("-->>", "downloadJsonTask " + values[0]);
    }

}
