/*
 * Handles the reply to an account update for UpdateAccountInfoActivity. Every outcome hides the
 * loading view, and a reply with code 0 also records the update through GuessRecordStore and
 * closes the screen.
 */
package com.bratalor.movie;

import android.view.View;

import android.core.ApiRequest;
import android.core.ApiResponse;
import android.core.ResultCallback;

class AccountUpdateCallback implements ResultCallback {

    final UpdateAccountInfoActivity owner;

    AccountUpdateCallback(UpdateAccountInfoActivity activity) {
        owner = activity;
    }

    @Override
    public void onSuccess(ApiRequest request, boolean isCached) {
        // Only when response.code is 0 is the account marked updated and the screen closed; otherwise
        // the screen stays open.
        ApiResponse response = (ApiResponse) request.getResponse();
        if (response.code == 0L) {
            // The update is recorded before finish() so the flag is already stored when the screen
            // closes.
            GuessRecordStore.setAccountInfoUpdated(owner);
            owner.loadingView.setVisibility(View.GONE);
            owner.finish();
        }

        owner.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(ApiRequest request, boolean isCached) {
        owner.loadingView.setVisibility(View.GONE);
    }

}
