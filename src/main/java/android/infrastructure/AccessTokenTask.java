package android.infrastructure;

import android.core.AppLog;
import android.core.HttpInvokeEngine;
import android.core.InvokeParams;
import android.os.AsyncTask;

class AccessTokenTask extends AsyncTask<Void, Void, Boolean>
{
	private HttpInvokeEngine engine;
	private InvokeParams invokeParams;

	public AccessTokenTask(HttpInvokeEngine engine, InvokeParams invokeParams)
	{
		this.engine = engine;
		this.invokeParams = invokeParams;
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
			engine.setAccessToken(PlanetPreferences.getAccessToken());
			engine.invoke(invokeParams.item, invokeParams.type, invokeParams.notifyFlag, invokeParams.callback);
		}
		super.onPostExecute(result);
	}
}
