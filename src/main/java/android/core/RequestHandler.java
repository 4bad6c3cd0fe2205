/*
 * Gets the engine and a copy of the params for each request answered with HTTP 401.
 */
package android.core;

public interface RequestHandler {

    public void dispatch(HttpInvokeEngine httpInvokeEngine, InvokeParams invokeParams);

}
