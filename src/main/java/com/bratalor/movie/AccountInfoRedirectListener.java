package com.bratalor.movie;

import android.content.Intent;

class AccountInfoRedirectListener implements android.a.m {

	final WinningActivity$3 listener;

	AccountInfoRedirectListener(WinningActivity$3 listener) {
		this.listener = listener;
	}

	/**
	 * Opens UpdateAccountInfoActivity and finishes the current activity only when r.a is 0 and
	 * account info is not yet marked updated.
	 */
	@Override
	public void a(android.a.o request, boolean flag) {
		android.a.p r = (android.a.p) request.i();
		if (r.a == 0) {
			if (!GuessRecordStore.isAccountInfoUpdated(listener.this$0)) {
				Intent i = new Intent(listener.this$0,
						UpdateAccountInfoActivity.class);
				listener.this$0.startActivity(i);
				listener.this$0.finish();
			}
		}
	}

	@Override
	public void b(android.a.o request, boolean flag) {
	}
}
