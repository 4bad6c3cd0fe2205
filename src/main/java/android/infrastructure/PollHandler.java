/*
 * Handles poll messages from PollTimerTask. Message 1 fetches notifications and restarts the
 * service's one-shot timer, so polling repeats.
 */
package android.infrastructure;

import android.os.Handler;
import android.os.Message;

class PollHandler extends Handler
{
	final NotificationService service;

	PollHandler(NotificationService service)
	{
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			service.fetchNotifications();
			service.pollTimer.cancel();
			service.startPolling();
		}
		super.handleMessage(msg);
	}

}
