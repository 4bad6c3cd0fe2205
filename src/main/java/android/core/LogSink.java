package android.core;

import java.util.Date;

/**
 * AppLog passes only the levels 20, 30 and 40.
 */
public interface LogSink {
	 /**
     * Logs a message.
     * @param level 20 for info, 30 for warnings, 40 for errors
     */
    void log(int level, Date timeStamp, String tag, String msg);
}
