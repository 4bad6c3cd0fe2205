package com.bratalor.movie;

import android.os.AsyncTask;

import com.bratalor.R;

import java.util.HashMap;

/**
 * Runs setup in the background and calls back afterwards. The callback runs even when setup threw,
 * because the exception is logged and swallowed.
 */
class InstallAppTask extends AsyncTask<Void, Void, Void> {

	private CompletionListener callback;

	public InstallAppTask(CompletionListener callback) {
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... arg) {
		try {
			if (android.a.f.a(android.infrastructure.l.d())) {
				android.infrastructure.m.a(
						GuessMovie.getAppContext(), R.raw.vendor_id);
			}
			HashMap ht = new HashMap();
			ht.put("BrandId", GuessMovie.brandId);
			ht.put("LanguageId", 0x0804);
			android.infrastructure.m.a(ht);
		} catch (Exception ex) {
			android.a.v.b("StartActivity", "Install app failed", ex);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onComplete();
		}
	}

}
