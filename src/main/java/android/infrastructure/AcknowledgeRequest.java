/*
 * Builds a POST to Notifications/Acknowledge whose body is a JSON array with one object holding an
 * "Id" field for each notification id.
 */
package android.infrastructure;

import android.core.ApiRequest;
import android.core.Guid;
import android.core.JsonWriter;

import java.util.ArrayList;

public class AcknowledgeRequest extends ApiRequest
{
	public AcknowledgeRequest(ArrayList<Guid> notificationIds)
	{
		this.setMethod("POST");
		// The body is passed through setQuery. For example, two ids a and b give
		// [{"Id":a},{"Id":b}], and an empty list gives [].
		this.setQuery(buildAcknowledgeBody(notificationIds));
		this.setUrl(NotificationService.buildUrl("Notifications/Acknowledge"));
	}

	private static String buildAcknowledgeBody(ArrayList<Guid> notificationIds)
	{
		JsonWriter writer = new JsonWriter();
		writer.beginArray();
		for (Guid notificationId : notificationIds)
		{
			writer.beginObject();
			writer.name("Id").value(notificationId);
			writer.endObject();
		}
		writer.endArray();
		return writer.toJson();
	}
}
