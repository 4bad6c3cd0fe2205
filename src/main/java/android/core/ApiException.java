/*
 * Checked exception that executeRequest throws for HTTP statuses other than 200 and 401.
 */
package android.core;

public class ApiException extends Exception {

    public ApiException(){
        super();
    }

    public ApiException(String msg){
        super(msg);
    }
}
