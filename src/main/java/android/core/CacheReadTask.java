/*
 * Background task that looks up a request's cached body by its request line and, on a hit, runs it
 * through the request's own response processing. It reports once to the callback, either on the
 * worker thread or, when notifyInPost is set, from onPostExecute on the main thread.
 */
package android.core;

import android.os.AsyncTask;
import android.text.TextUtils;

class CacheReadTask extends AsyncTask<Void, Void, Void>{

    private ApiRequest item = null;
    private ResultCallback callback = null;
    private boolean cacheHit = false;
    private boolean notifyInPost = false;

    public CacheReadTask(ApiRequest request, ResultCallback callback, boolean notifyInPost){
        this.item = request;
        this.callback = callback;
        this.notifyInPost = notifyInPost;
    }

    protected Void doInBackground(Void[] params){
        cacheHit = false;
        try{
            String value = CacheStore.getValue(item.getRequestLine());
            // An absent or empty value counts as a miss and leads to onFailure.
            if(!TextUtils.isEmpty(value)){
                item.setBody(value);
                item.processResponse();
                cacheHit = true;
            }
        }catch(Exception e){
            // cacheHit is set only after processResponse returns, so a cached body that fails to
            // process is logged and reported as a miss.
            AppLog.logErrorWithCause("GetCacheTask", "failed : " + item.getUrl(), e);
        }
        if(!notifyInPost && callback != null){
            if(cacheHit){
                callback.onSuccess(item, true);
            }else{
                callback.onFailure(item, true);
            }
        }
        return null;
    }

    protected void onPostExecute(Void result){
        super.onPostExecute(result);
        if(notifyInPost && callback != null){
            if(cacheHit){
                callback.onSuccess(item, true);
            }else{
                callback.onFailure(item, true);
            }
        }
    }

}
