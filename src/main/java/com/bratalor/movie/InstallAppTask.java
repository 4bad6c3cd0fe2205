/*
 * On a background thread, it registers the installation when no client installation id is stored,
 * then authenticates with the brand id and a fixed language id. Any exception is logged and
 * swallowed. The callback runs on the UI thread in every case, so the caller continues even when
 * setup failed.
 */
package com.bratalor.movie;

import android.os.AsyncTask;

import android.core.AppLog;
import android.core.Guid;
import android.infrastructure.PlanetApi;
import android.infrastructure.PlanetPreferences;

import com.bratalor.R;

import java.util.HashMap;

class InstallAppTask extends AsyncTask<Void, Void, Void> {

	private CompletionListener callback;

	public InstallAppTask(CompletionListener callback) {
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			if (Guid.isNullOrEmpty(PlanetPreferences.getClientInstallationId())) {
				PlanetApi.registerInstallation(
						GuessMovie.getInstance(), R.raw.vendor_id);
			}
			HashMap accountInfo = new HashMap();
			accountInfo.put("BrandId", GuessMovie.brandId);
			accountInfo.put("LanguageId", 0x0804);
			PlanetApi.authenticate(accountInfo);
		} catch (Exception ex) {
			AppLog.logErrorWithCause("StartActivity", "Install app failed", ex);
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
