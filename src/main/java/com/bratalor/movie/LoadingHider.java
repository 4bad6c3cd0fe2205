/*
 * Lets a web view hide whatever loading indicator its host shows.
 */
package com.bratalor.movie;

public interface LoadingHider {

    void hideLoading();

}
