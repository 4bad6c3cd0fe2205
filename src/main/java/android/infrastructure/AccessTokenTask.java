package android.infrastructure;

import android.core.AppLog;
import android.core.HttpInvokeEngine;
import android.core.InvokeParams;
import android.os.AsyncTask;

class AccessTokenTask extends AsyncTask<Void, Void, Boolean>
{
	private HttpInvokeEngine request;
	private InvokeParams callback;

	public AccessTokenTask(HttpInvokeEngine request, InvokeParams callback)
	{
		this.request = request;
		this.callback = callback;
	}

	/**
	 * Authenticates without account info. Returning false makes onPostExecute drop the pending
	 * call, so a failed login only logs.
	 */
	protected Boolean doInBackground(Void... params)
	{
		try
		{
			PlanetApi.authenticate(null);
		}
		catch (Exception ex)
		{
			AppLog.logErrorWithCause("NotificationService", "Get AccessToken failed", ex);
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		if (result)
		{
			// Runs on the main thread once the token is stored, replaying the original call with
			// its own callback and the new token.
			request.setAccessToken(PlanetPreferences.getAccessToken());
			request.invoke(callback.item, callback.type, callback.notifyFlag, callback.callback);
		}
		super.onPostExecute(result);
	}
}
