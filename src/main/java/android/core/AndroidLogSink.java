package android.core;

import android.util.Log;

import java.util.Date;

public class AndroidLogSink implements LogSink {

	@Override
	public void log(int logLevel, Date timeStamp, String name, String msg) {
		msg = DateUtils.formatDate(timeStamp) + " " + msg;
		// Levels 10, 20, 30 and 40 map to debug, info, warn and error; any other level is logged
		// as debug.
		switch(logLevel){
			case 10:
				Log.d(name, msg);
				break;
			case 20:
				Log.i(name, msg);
				break;
			case 30:
				Log.w(name, msg);
				break;
			case 40:
				Log.e(name, msg);
				break;
			default:
				Log.d(name, msg);				
				break;				
		}
	}
}
