/*
 * Keeps the app's ids and access token in static fields, backed by the "planetConfig" shared
 * preferences. init must run before any method that uses preferences or context. The getters for
 * the token, account id and installation id read storage once and then cache the result; their
 * setters commit to storage first and then update the cache. appId and appClientId live only in
 * memory and start as Guid.EMPTY.
 */
package android.infrastructure;

import android.core.Guid;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

public class PlanetPreferences
{
	private static String accessToken;
	private static Guid deviceId;
	private static Guid clientInstallationId;
	private static Guid accountId;
	private static SharedPreferences preferences = null;
	private static ContextWrapper context = null;
	private static Guid appId = Guid.EMPTY;
	private static Guid appClientId = Guid.EMPTY;
	private static Guid channelId = Guid.EMPTY;

	public static Guid getAppId()
	{
		return appId;
	}

	/**
	 * Reads the first line of a raw resource as a Guid. Bytes are taken up to end of stream, LF
	 * (10) or CR (13), and any byte above 127 is dropped. The text is trimmed, and a blank or
	 * empty line gives Guid.EMPTY instead of being parsed.
	 */
	public static final Guid readIdFromRaw(int resourceId) throws IOException
	{
		int c = 0;
		StringBuilder sb = new StringBuilder();
		InputStream inputStream = context.getResources().openRawResource(resourceId);
		while (true)
		{
			c = inputStream.read();
			if (c != -1 && c != 10 && c != 13)
			{
				if (c >= 0 && c <= 127)
				{
					sb.append((char) c);
				}
			}
			else
			{
				break;
			}
		}
		inputStream.close();
		return !TextUtils.isEmpty(sb.toString().trim()) ? Guid.parse(sb.toString().trim()) : Guid.EMPTY;
	}

	public static void setAppId(Guid id)
	{
		appId = id;
	}

	/**
	 * Stores the context used for raw resources and opens the preferences every other accessor
	 * needs; calling it again replaces both.
	 */
	public static void init(ContextWrapper context)
	{
		PlanetPreferences.context = context;
		preferences = PlanetPreferences.context.getSharedPreferences("planetConfig", ContextWrapper.MODE_PRIVATE);
	}

	/**
	 * null stores EMPTY's text, and the next getAccessToken reads it back. commit writes
	 * synchronously.
	 */
	public static void saveAccessToken(String token)
	{
		SharedPreferences.Editor editor = preferences.edit();
		if (token == null)
		{
			editor.putString("planetAccessToken", Guid.EMPTY.toString());
		}
		else
		{
			editor.putString("planetAccessToken", token);
		}
		accessToken = token;

		editor.commit();
	}

	public static Guid getAppClientId()
	{
		return appClientId;
	}

	public static void setAppClientId(Guid id)
	{
		appClientId = id;
	}

	/**
	 * Reads storage only while the cached value is null and then keeps the result. When nothing is
	 * stored it returns the text of Guid.EMPTY.
	 */
	public static String getAccessToken()
	{
		if (accessToken == null)
		{
			accessToken = preferences.getString("planetAccessToken", Guid.EMPTY.toString());
		}

		return accessToken;
	}

	public static void setDeviceId(Guid id)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("PlanetDeviceId", id.toString());
		editor.commit();
		deviceId = id;
	}

	/**
	 * When nothing is stored, the hex text of Guid.EMPTY is parsed instead.
	 */
	public static Guid getClientInstallationId()
	{
		if (clientInstallationId == null)
		{
			clientInstallationId = Guid.parse(preferences.getString("PlanetClientInstallationId", Guid.EMPTY.toHexString()));
		}

		return clientInstallationId;
	}

	public static void setClientInstallationId(Guid id)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("PlanetClientInstallationId", id.toString());
		editor.commit();
		clientInstallationId = id;
	}

	public static Guid getAccountId()
	{
		if (accountId == null)
		{
			accountId = Guid.parse(preferences.getString("planetAccountId", Guid.EMPTY.toHexString()));
		}

		return accountId;
	}

	public static void setAccountId(Guid id)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("planetAccountId", id.toString());
		editor.commit();
		accountId = id;
	}

}
