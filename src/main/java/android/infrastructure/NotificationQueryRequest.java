/*
 * Requests the notifications for the stored client installation and turns the JSON array reply
 * into NotificationItem objects. NotificationService creates it and runs it through
 * HttpInvokeEngine, and RequestListener then reads the list with getNotifications.
 */
package android.infrastructure;

import android.core.ApiRequest;
import android.core.AppLog;
import android.core.Guid;
import android.core.JsonUtility;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationQueryRequest extends ApiRequest
{
	public NotificationQueryRequest()
	{
		// The installation id is read once, here at construction, and becomes part of the path.
		this.setUrl(NotificationService.buildUrl(MessageFormat.format("ClientInstallations/{0}/Notifications",
			PlanetPreferences.getClientInstallationId())));
	}

	@Override
	protected Object parse(String json)
	{
		ArrayList<NotificationItem> notificationItems = new ArrayList<NotificationItem>();
		JSONArray array = JsonUtility.toJsonArray(json);
		JSONObject object;
		for (int i = 0; i < array.length(); i++)
		{
			// Each element is parsed on its own, so an element lacking the Id, Content or
			// CreatedDate key is logged and skipped while the rest are kept.
			try
			{
				object = array.getJSONObject(i);
				NotificationItem item = new NotificationItem(Guid.parse(object.getString("Id")), object.getString("Content"), object.getString("CreatedDate"));
				notificationItems.add(item);
			}
			catch (JSONException ex)
			{
				AppLog.logErrorWithCause("NotificationQueryInvokeItem", "Server returns unexpected json.", ex);
			}
		}
		return notificationItems;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<NotificationItem> getNotifications()
	{
		return (ArrayList<NotificationItem>) getResponse();
	}
}
