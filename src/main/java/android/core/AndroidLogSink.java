/*
 * Writes each log entry to the Android system log with its timestamp put in front of the message,
 * and picks the priority from the numeric level.
 */
package android.core;

import android.util.Log;

import java.util.Date;

public class AndroidLogSink implements LogSink {

	@Override
	public void log(int logLevel, Date timeStamp, String tag, String msg) {
		msg = DateUtils.formatDate(timeStamp) + " " + msg;
		switch(logLevel){
			case 10:
				Log.d(tag, msg);
				break;
			case 20:
				Log.i(tag, msg);
				break;
			case 30:
				Log.w(tag, msg);
				break;
			case 40:
				Log.e(tag, msg);
				break;
			// Any level other than 10, 20, 30 or 40 is logged at debug priority.
			default:
				Log.d(tag, msg);				
				break;				
		}
	}
}
