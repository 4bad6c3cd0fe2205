/*
 * Wraps a caller's callback so that a cache miss or cache error starts a network read, while a
 * cache hit goes straight to the caller.
 */
package android.core;

class CacheFallbackCallback implements ResultCallback {
	
	final HttpInvokeEngine engine;
	private final InvokeParams request;
	private final ResultCallback callback;
	private final boolean notifyFlag;
	
	CacheFallbackCallback(HttpInvokeEngine engine, ResultCallback callback, InvokeParams request, boolean notifyFlag){
		this.engine = engine;
		this.callback = callback;
		this.request = request;
		this.notifyFlag = notifyFlag;
	}
	
	public void onSuccess(ApiRequest apiRequest, boolean fromCache){
		this.callback.onSuccess(apiRequest, fromCache);
	}
	
	public void onFailure(ApiRequest apiRequest, boolean fromCache){
		// The network task gets the caller's own callback, not this wrapper, so its result reaches
		// the caller directly; skipIfUnchanged is off.
		new NetworkReadTask(this.engine, this.request, this.callback, this.notifyFlag, false).execute(new Void[0]);
	}
}
