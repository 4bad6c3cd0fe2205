/*
 * Runs on the Timer's thread and only posts message 1 to the service's handler, so the fetch runs
 * on that handler's looper thread.
 */
package android.infrastructure;

import android.os.Message;

import java.util.TimerTask;

class PollTimerTask extends TimerTask
{
	final NotificationService service;

	PollTimerTask(NotificationService service)
	{
		this.service = service;
	}

	@Override
	public void run()
	{
		Message message = new Message();
		message.what = 1;
		service.handler.sendMessage(message);
	}

}
