/*
 * Mutable holder for one invocation: the request, its invoke type, the notify flag and the result
 * callback, which executeRequest clears after a 401.
 */
package android.core;

public class InvokeParams {
    public ApiRequest item = null;
    public int type = 0;
    public boolean notifyFlag = false;
    public ResultCallback callback = null;

    public InvokeParams(){

    }

    public InvokeParams(ApiRequest item, int type, boolean notifyFlag, ResultCallback callback){
        this.item = item;
        this.type = type;
        this.notifyFlag = notifyFlag;
        this.callback = callback;
    }
}
