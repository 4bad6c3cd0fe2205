/*
 * Parses strings into org.json objects and arrays, logging and returning null on malformed input,
 * and reads a Guid from a JSON string field.
 */
package android.core;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtility {
	
	/**
	 * A missing key or an empty string yields Guid.EMPTY, because optString returns an empty
	 * string for a missing key; any other text goes to Guid.parse.
	 */
	public static Guid optParsed(JSONObject jsonObject, String key)
    {
    	String stringValue = jsonObject.optString(key);
		if (TextUtils.isEmpty(stringValue))
		{
			return Guid.EMPTY;
		}

    	return Guid.parse(stringValue);
    }
	public static JSONArray toJsonArray(String data)
    {
        JSONArray result = null;
        try
        {
            result = new JSONArray(data);
        }
        catch (JSONException e)
        {
            AppLog.logErrorWithCause("JsonUtility", "serialize json error", e);
        }
        return result;
    }
    public static JSONObject toJsonObject(String data)
    {
        JSONObject result = null;
        try
        {
            result = new JSONObject(data);
        }
        catch (JSONException e)
        {
            AppLog.logErrorWithCause("JsonUtility", "serialize json error", e);
        }
        return result;
    }
}
