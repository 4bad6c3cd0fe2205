/*
 * Holds one notification from the server: its id, its Content text (which showNotification parses
 * as JSON for TicketText) and a creation date string that has no getter.
 */
package android.infrastructure;

import android.core.Guid;

public class NotificationItem
{
	private Guid notificationId;
	private String content;
	private String createdDate;

	public NotificationItem(Guid notificationId, String content, String createdDate)
	{
		this.notificationId = notificationId;
		this.content = content;
		this.createdDate = createdDate;
	}

	public Guid getId()
	{
		return notificationId;
	}

	public String getContent()
	{
		return content;
	}
}
