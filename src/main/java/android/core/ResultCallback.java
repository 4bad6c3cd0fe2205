/*
 * Gets a request's outcome; fromCache tells whether the result came from the cache or from the
 * network.
 */
package android.core;

public interface ResultCallback {

    public void onSuccess(ApiRequest httpRequest, boolean fromCache);

    public void onFailure(ApiRequest httpRequest, boolean fromCache);
    
}
