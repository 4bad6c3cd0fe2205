/*
 * Runs as an Android service that polls the server for notifications and shows the newest one as a
 * system notification. Polling is a chain of one-shot Timers: startPolling schedules PollTimerTask
 * after pollInterval seconds, the task posts a message to PollHandler, and PollHandler calls
 * fetchNotifications and then starts a fresh timer. RequestListener receives the query result,
 * stores it in notifications, acknowledges the ids and calls showNotification. The notification id
 * and the activity to open arrive through the start intent.
 */
package android.infrastructure;

import android.core.DeviceUtils;
import android.core.HttpInvokeEngine;
import android.core.JsonUtility;
import android.core.ResultCallback;
import android.core.UrlUtils;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Timer;

public class NotificationService extends Service 
{
	/**
	 * Static base for every URL built by buildUrl, so changing it affects each later request.
	 */
	public static String host = "notify.example";
	private SharedPreferences preferences;
	/**
	 * Seconds between polls, read from the NotificationConfig preferences; it defaults to 10800,
	 * which is three hours.
	 */
	private int pollInterval;
	private String targetClassName;
	NotificationQueryRequest queryRequest;
	ArrayList<NotificationItem> notifications = new ArrayList<NotificationItem>();
	Timer pollTimer = null;
	Handler handler = new PollHandler(this);
	/**
	 * -1 means no id has been received yet, and fetchNotifications does nothing until
	 * onStartCommand supplies one.
	 */
	private int notificationId = -1;
	private ResultCallback requestListener;

	public static String buildUrl(String path)
	{
		return UrlUtils.joinUrl(host, path);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		preferences = this.getSharedPreferences("NotificationConfig", MODE_PRIVATE);
		pollInterval = readPollInterval();
		startPolling();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The starter hands over the notification id and the activity a notification opens; a
		// restart with a null intent keeps the ones already set.
		if (intent != null)
		{
			notificationId = intent.getIntExtra("notificationId", notificationId);
			if (intent.getStringExtra("targetClass") != null)
			{
				targetClassName = intent.getStringExtra("targetClass");
			}
		}
		preferences = this.getSharedPreferences("NotificationConfig", MODE_PRIVATE);
		pollInterval = readPollInterval();
		// onCreate's timer is replaced, so a start does not poll twice.
		pollTimer.cancel();
		startPolling();
		return super.onStartCommand(intent, flags, startId);
	}

	final void fetchNotifications()
	{
		// A poll sends nothing without a network, a notification id or a target activity, but
		// PollHandler restarts the timer regardless.
		if (DeviceUtils.isNetworkAvailable(this.getBaseContext())
			&& notificationId != -1
			&& !TextUtils.isEmpty(targetClassName))
		{
			queryRequest = new NotificationQueryRequest();
			// ServiceRequestCallback lets the engine hand a call to AccessTokenTask, which fetches
			// a new token and replays the call.
			HttpInvokeEngine requestEngine = new HttpInvokeEngine(PlanetApi.serverUrl, PlanetPreferences.getAccessToken(), new ServiceRequestCallback(this));
			requestListener = new RequestListener(this, requestEngine);
			requestEngine.invoke(queryRequest, 3, false, requestListener);
		}
	}

	final void showNotification()
	{
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		int notificationsCount = notifications.size();
		if (notificationsCount > 0)
		{
			// Only the last item in the list is shown. Its Content must be JSON, and a missing
			// TicketText gives an empty string.
			String ticketText = JsonUtility.toJsonObject(notifications.get(notificationsCount - 1).getContent()).optString("TicketText");
			Context context = getApplicationContext();
			Intent notificationIntent = new Intent();
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent.setClassName(context, targetClassName);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			Notification notification = new Notification(IconResources.ic_launcher, ticketText, System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(this, "", ticketText, contentIntent);
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			// Reusing notificationId replaces any earlier notification from this service instead
			// of adding another one.
			notificationManager.notify(notificationId, notification);
		}
	}

	private int readPollInterval()
	{
		return preferences.getInt("NotificationPollInterval", 10800);
	}

	public void startPolling()
	{
		pollTimer = new Timer();
		// pollInterval is in seconds and the delay in milliseconds, so 10800 × 1000 = 10,800,000
		// ms. schedule runs the task only once.
		pollTimer.schedule(new PollTimerTask(this), pollInterval * 1000);
	}
}
