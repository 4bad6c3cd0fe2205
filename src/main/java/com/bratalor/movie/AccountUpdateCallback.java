package com.bratalor.movie;

import android.view.View;

class AccountUpdateCallback implements android.a.m {

    final UpdateAccountInfoActivity$2 owner;

    AccountUpdateCallback(UpdateAccountInfoActivity$2 updateAccountInfoActivity$2) {
        owner = updateAccountInfoActivity$2;
    }

    @Override
    public void a(android.a.o request, boolean isCached) {
        // Only when response.a is 0 is the account marked updated and the screen closed; otherwise
        // the screen stays open.
        android.a.p response = (android.a.p) request.i();
        if (response.a == 0L) {
            GuessRecordStore.setAccountInfoUpdated(owner.activity);
            owner.activity.progressView.setVisibility(View.GONE);
            owner.activity.finish();
        }

        // The progress view is hidden on every outcome.
        owner.activity.progressView.setVisibility(View.GONE);
    }

    @Override
    public void b(android.a.o request, boolean isCached) {
        // Failure hides the progress view and leaves the screen open.
        owner.activity.progressView.setVisibility(View.GONE);
    }

}
