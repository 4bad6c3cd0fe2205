/*
 * Timestamps each message with the current time and passes it to one shared static sink, at level
 * 20 for info, 30 for warnings and 40 for errors; the variants taking an exception append its
 * printed stack trace right after the message.
 */
package android.core;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Date;

public class AppLog {
	private static LogSink logSink = (new AndroidLogSink()); 
	
	/**
	 * Flushing is required before reading the buffer, since PrintWriter holds output until
	 * flushed.
	 */
	private static String stackTraceToString(Exception e)
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	    PrintWriter writer = new PrintWriter(buffer);
	     
	    e.printStackTrace(writer);
	    writer.flush();
	    return buffer.toString();
	}
	
    public static void logInfo(String tag, String msg)
    {
        logSink.log(20, new Date(System.currentTimeMillis()), tag, msg);
    }
    
    public static void logWarn(String tag, String msg, Exception e)
    {
    	logSink.log(30, new Date(System.currentTimeMillis()), tag, msg+stackTraceToString(e));    	
    }
    
    public static void logError(String tag, String msg)
    {
        logSink.log(40, new Date(System.currentTimeMillis()), tag, msg);
    }

    public static void logErrorWithCause(String tag, String msg, Exception ex)
    {
    	// print the stacktrace and get the string.
        logSink.log(40, new Date(System.currentTimeMillis()), tag, msg+stackTraceToString(ex));
    }

}
