/*
 * Callback interface with one no-argument method, onComplete.
 */
package com.bratalor.movie;

public interface CompletionListener {
    public void onComplete();
}
