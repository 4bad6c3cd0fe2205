/*
 * Fetches the image cache server's base URL off the main thread and writes it straight into
 * ImageService.cacheUrl. On failure it logs and leaves the field as it was.
 */
package android.infrastructure;

import android.core.AppLog;
import android.os.AsyncTask;

class CacheUrlTask extends AsyncTask<Void, Void, Void>
{
	final ImageService service;
	private String url;

	public CacheUrlTask(ImageService service, String url)
	{
		this.service = service;
		this.url = url;
	}

	protected Void doInBackground(Void... params)
	{
		try
		{
			service.cacheUrl = service.fetchCacheUrl(url);
		}
		catch (Exception ex)
		{
			AppLog.logErrorWithCause("ImageService", "Getting image cache url failed", ex);
		}
		return null;
	}
}
