/*
 * Makes POST calls to the API server for authentication and device registration and keeps the
 * results in PlanetPreferences. Both public methods build a JSON body with JsonWriter, send it
 * through postRequest and parse the JSON reply. authenticate stores the access token, and
 * registerInstallation stores the device, account and installation ids. authenticate sends the
 * account and installation ids that registerInstallation saves.
 */
package android.infrastructure;

import android.core.ApiException;
import android.core.AppLog;
import android.core.DeviceUtils;
import android.core.Guid;
import android.core.JsonUtility;
import android.core.JsonWriter;
import android.core.StreamUtils;
import android.core.UrlUtils;
import android.app.Application;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanetApi
{
	public static String serverUrl = "https://api.example";

	private static String postRequest(String relativeUrl, String postContent)
	{
		try
		{
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 20000);
			HttpConnectionParams.setSoTimeout(params, 20000);

			String url = UrlUtils.joinUrl(serverUrl, relativeUrl);
			if (!url.startsWith("https://") && !url.startsWith("http://"))
			{
				url = "https://" + url;
			}

			HttpPost httpPost = new HttpPost(url);
			// The server may then gzip the body. The Content-Encoding check below unwraps it only
			// when that header says gzip, ignoring case.
			httpPost.addHeader("Accept-Encoding", "gzip");
			httpPost.setEntity(new StringEntity(postContent, "UTF-8"));
			DefaultHttpClient closeableHttpClient = new DefaultHttpClient();
			closeableHttpClient.setParams(params);
			HttpResponse response = closeableHttpClient.execute(httpPost);
			int responseCode = response.getStatusLine().getStatusCode();
			// Any status other than 200 is logged and thrown as ApiException, with the URL and the
			// full post body in the message.
			if (responseCode != HttpStatus.SC_OK)
			{
				String errorMsg = MessageFormat.format("Http response status code : {0} Url : {1} Method : post. Content {2}", "" + responseCode, url, postContent);
				AppLog.logError("HttpInvokeEngine", errorMsg);
				throw new ApiException(errorMsg);
			}

			InputStream stream = response.getEntity().getContent();
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
			{
				stream = new GZIPInputStream(stream);
			}

			String result = StreamUtils.readStreamToString(stream);
			stream.close();

			return result;
		}
		catch (Throwable ex)
		{
			// Every failure, checked or not, including the ApiException above, leaves through
			// sneakyThrow unchanged, so callers can receive IOException and others without a
			// throws clause here.
			throw PlanetApi.<RuntimeException>sneakyThrow(ex);
		}
	}

	@SuppressWarnings("unchecked")
	public static String authenticate(Map appAccountInfo) throws JSONException
	{
		JsonWriter postParameter = new JsonWriter();
		postParameter.beginObject();
		postParameter.name("AppId").value(PlanetPreferences.getAppId().toString());
		postParameter.name("ClientInstallationId").value(PlanetPreferences.getClientInstallationId().toString());

		// Each entry of a non-null map is sent as a string value after the two ids.
		// AccessTokenTask passes null, which sends only the ids.
		if (appAccountInfo != null)
		{
			for (String k : (Set<String>) appAccountInfo.keySet())
			{
				postParameter.name(k).value(appAccountInfo.get(k).toString());
			}
		}

		postParameter.endObject();
		String postParameterStr = postParameter.toJson();
		String url = UrlUtils.formatUrl("Security/Authenticate/{0}", PlanetPreferences.getAccountId());
		String postResult = postRequest(url, postParameterStr);
		// A reply without AccessToken throws JSONException before anything is saved. On success
		// the token is committed and cached for getAccessToken.
		String accessToken = new JSONObject(postResult).getString("AccessToken");
		PlanetPreferences.saveAccessToken(accessToken);

		return accessToken;
	}

	public static void registerInstallation(Application application, int channelIdRawId) throws IOException
	{
		JsonWriter postParameter = new JsonWriter();
		postParameter.beginObject();
		postParameter.name("Platform").value(9L);
		postParameter.name("DeviceNativeId").value(DeviceUtils.getDeviceId(application));
		postParameter.name("HardwareInfo").value(Build.MANUFACTURER + "|" + Build.MODEL);
		postParameter.name("OsInfo").value(String.valueOf(Build.VERSION.SDK_INT));
		postParameter.name("AppClientId").value(PlanetPreferences.getAppClientId().toString());
		// The channel id comes from the raw resource the caller names, through readIdFromRaw,
		// which needs PlanetPreferences.init to have run.
		postParameter.name("ChannelId").value(PlanetPreferences.readIdFromRaw(channelIdRawId));
		postParameter.name("ClientVersion").value(DeviceUtils.getVersionName(application));
		postParameter.name("ClientType").value(2L);
		postParameter.endObject();

		String postResult = postRequest(UrlUtils.formatUrl("Apps/{0}/Install", PlanetPreferences.getAppId()), postParameter.toJson());
		JSONObject result = JsonUtility.toJsonObject(postResult);
		// Each of the three ids is committed to preferences and cached; authenticate later reads
		// the account and installation ids.
		PlanetPreferences.setDeviceId(Guid.parse(result.optString("DeviceId")));
		PlanetPreferences.setAccountId(Guid.parse(result.optString("AppAccountId")));
		PlanetPreferences.setClientInstallationId(Guid.parse(result.optString("ClientInstallationId")));
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased, so the throwable leaves as it is. The
		// RuntimeException return type lets callers write throw sneakyThrow(ex) so that the
		// compiler sees the path end.
		throw (T) thrown;
	}
}
