/*
 * Receives the result of the notification query. On success it copies the parsed list into the
 * service, acknowledges every id with one AcknowledgeRequest on the same engine, and shows the
 * newest notification. On failure it only logs.
 */
package android.infrastructure;

import android.core.ApiRequest;
import android.core.AppLog;
import android.core.Guid;
import android.core.HttpInvokeEngine;
import android.core.ResultCallback;

import java.util.ArrayList;

class RequestListener implements ResultCallback
{
	final NotificationService service;
	private final HttpInvokeEngine engine;

	RequestListener(NotificationService service, HttpInvokeEngine engine)
	{
		this.service = service;
		this.engine = engine;
	}

	@Override
	public void onSuccess(ApiRequest request, boolean isCachedData)
	{
		service.notifications = service.queryRequest.getNotifications();
		ArrayList<Guid> acknowledgements = new ArrayList<Guid>();
		for (NotificationItem item : service.notifications)
		{
			acknowledgements.add(item.getId());
		}
		// An empty list sends no acknowledgement, and showNotification then does nothing either.
		if (acknowledgements.size() > 0)
		{
			AcknowledgeRequest acknowledgeRequest = new AcknowledgeRequest(acknowledgements);
			engine.invoke(acknowledgeRequest, 3, false, null);
		}
		service.showNotification();
	}

	@Override
	public void onFailure(ApiRequest request, boolean isCachedData)
	{
		AppLog.logInfo("NotificationService", "getNotification failed");
	}
}
