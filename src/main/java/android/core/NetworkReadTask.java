/*
 * Background task that runs one request through the engine, caches and processes a non-empty body,
 * then reports once to the callback. It reports on the worker thread, or in onPostExecute on the
 * main thread when notifyOnPost is set.
 */
package android.core;

import android.os.AsyncTask;
import android.text.TextUtils;

class NetworkReadTask extends AsyncTask<Void, Void, Void> {

    final HttpInvokeEngine engine;
    private InvokeParams request = null;
    private ApiRequest item = null;
    private ResultCallback callback = null;
    private boolean success = false;
    private boolean notifyOnPost = false;
    /**
     * When set, a body equal to the item's current body is neither cached nor processed, and the
     * callback is not called at all.
     */
    private boolean skipIfUnchanged = false;
    private boolean unchanged = false;

    public NetworkReadTask(HttpInvokeEngine engine, InvokeParams request, ResultCallback callback, boolean notifyOnPost, boolean skipIfUnchanged) {
        super();
        this.engine = engine;
        this.request = request;
        this.item = request.item;
        this.callback = callback;
        this.notifyOnPost = notifyOnPost;
        this.skipIfUnchanged = skipIfUnchanged;
    }

    protected Void doInBackground(Void[] params) {

        success = false;

        try {
            String response = this.engine.executeRequest(request);
            // The callback is read back from the params so that executeRequest can silence this
            // task: after a 401 it is null. If the request throws, this line is skipped, and the
            // constructor's callback is kept and gets onFailure.
            this.callback = this.request.callback;
            // An empty body leaves success false, so a 200 with no content is reported as a
            // failure.
            if (!TextUtils.isEmpty(response)) {
                if (skipIfUnchanged && response.equals(item.getBody())) {
                    unchanged = true;
                } else {
                    CacheStore.putValue(item.getRequestLine(), response);
                    item.setBody(response);
                    item.processResponse();
                }
                success = true;
            }
        } catch (Exception e) {
            AppLog.logWarn("GetHttpRequest", "failed : " + item.getUrl(), e);
        }

        if (!notifyOnPost && callback != null && !unchanged) {
            if (success) {
                callback.onSuccess(item, false);
            } else {
                callback.onFailure(item, false);
            }
        }

        return null;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (notifyOnPost && callback != null && !unchanged) {
            if (success) {
                callback.onSuccess(item, false);
            } else {
                callback.onFailure(item, false);
            }
        }
    }
}
