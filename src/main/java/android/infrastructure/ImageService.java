/*
 * Serves bitmaps by blob id, checking a local file cache first and otherwise downloading from a
 * cache server and storing the file. On construction it starts CacheUrlTask, which asks the
 * CacheServices endpoint for the cache server's base URL and writes it into cacheUrl. serverUrl is
 * used as the base when cacheUrl is empty at the constructor's check. buildImageName produces the
 * key used both as the cached file name and as the download path, and getImage ties these
 * together.
 */
package android.infrastructure;

import android.core.Guid;
import android.core.JsonUtility;
import android.core.UrlUtils;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ImageService
{
	private ImageFileCache imageCache;
	/**
	 * Package-visible so that CacheUrlTask can assign it from its background thread. getImage
	 * joins it with each image name.
	 */
	String cacheUrl;

	public ImageService(Application application, String serverUrl, String appId)
	{
		imageCache = new ImageFileCache(application, false);
		String cacheServiceUrl = UrlUtils.joinUrl(serverUrl, "CacheServices?appid=" + appId);
		// execute returns at once and the fetch runs in the background, so the check below sees
		// whatever cacheUrl holds at that moment.
		new CacheUrlTask(this, cacheServiceUrl).execute();
		if (TextUtils.isEmpty(cacheUrl))
		{
			cacheUrl = serverUrl;
		}
	}

	/**
	 * Returns the Url of the first entry in "Services", or "" for a non-200 status or an empty or
	 * absent list. Uses 20 s connect and read timeouts.
	 */
	final String fetchCacheUrl(String url) throws IOException
	{
		HttpGet request = new HttpGet(url);
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		DefaultHttpClient closeableHttpClient = new DefaultHttpClient();
		closeableHttpClient.setParams(params);
		HttpResponse response = closeableHttpClient.execute(request);
		try
		{
			int responseCode = response.getStatusLine().getStatusCode();

			if (responseCode == HttpStatus.SC_OK)
			{
				String result = "";
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				String line = "";
				// line starts as "", so the first pass appends nothing. Lines are joined without
				// separators.
				while (line != null)
				{
					result += line;
					line = reader.readLine();
				}

				reader.close();
				JSONObject object = JsonUtility.toJsonObject(result);
				JSONArray services = object.optJSONArray("Services");

				if (services != null && services.length() > 0)
				{
					return services.optJSONObject(0).optString("Url");
				}
			}
			return "";
		}
		finally
		{
			// Closes the connection, read or not, and the reader's stream with it.
			closeableHttpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Returns the open body stream of a 200 response, which the caller must close, or null for any
	 * other status. Both the connect and read timeouts are 20 s.
	 */
	private InputStream downloadStream(String url) throws IOException
	{
		HttpGet request = new HttpGet(url);
		HttpConnectionParams.setConnectionTimeout(request.getParams(), 20000);
		HttpConnectionParams.setSoTimeout(request.getParams(), 20000);
		DefaultHttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(request);
		int responseCode = response.getStatusLine().getStatusCode();
		if (responseCode != HttpStatus.SC_OK)
		{
			// No body is read: the connection closes here.
			client.getConnectionManager().shutdown();
		}
		return responseCode == HttpStatus.SC_OK ? response.getEntity().getContent() : null;
	}

	/**
	 * For example, expectedSize 2, quality 80, size 3 and format "jpg" give "<id>_2_80_3.jpg". For
	 * expectedSize 5 the quality segment stays 1 and imageSize is forced to 1, so both inputs are
	 * ignored: "<id>_5_1_1.png".
	 */
	public String buildImageName(Guid blobId, int expectedSize, int imageQuality, int imageSize, String imageFormat)
	{
		int qualitySegment = 1;
		if (expectedSize == 5)
		{
			imageSize = 1;
		}
		else
		{
			qualitySegment = imageQuality;
		}

		return blobId.toString() + "_" + expectedSize + "_" + qualitySegment + "_" + imageSize + "." + imageFormat;
	}

	public Bitmap getImage(Guid blobId, int expectedSize, int imageQuality, int imageSize, String imageFormat) throws IOException
	{
		String resourceNmae = this.buildImageName(blobId, expectedSize, imageQuality, imageSize, imageFormat);
		Bitmap bitmap = imageCache.loadBitmap(resourceNmae);
		if (bitmap == null)
		{
			InputStream responseStream = downloadStream(UrlUtils.joinUrl(cacheUrl, resourceNmae));
			// The server has no such image: no bitmap.
			if (responseStream == null)
			{
				return null;
			}
			// An IOException from the download or the file write propagates to the caller, and the
			// stream is closed either way.
			try
			{
				// With mark support, the stream is marked before saveImage reads it to the end,
				// then reset so the same bytes decode into the bitmap without reading the file
				// back. The Integer.MAX_VALUE limit keeps the mark valid whatever the image size.
				if (responseStream.markSupported())
				{
					responseStream.mark(Integer.MAX_VALUE);
					imageCache.saveImage(resourceNmae, responseStream);
					responseStream.reset();
					bitmap = BitmapFactory.decodeStream(responseStream);
				}
				else
				{
					// Without mark support the body can be read only once, so it is written to the
					// cache and the bitmap is then decoded from that file.
					imageCache.saveImage(resourceNmae, responseStream);
					bitmap = imageCache.loadBitmap(resourceNmae);
				}
			}
			finally
			{
				responseStream.close();
			}
		}
		return bitmap;
	}
}
