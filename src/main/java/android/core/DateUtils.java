/*
 * Formats and parses dates with SimpleDateFormat in the default locale and time zone, using
 * yyyy-MM-dd HH:mm:ss unless a pattern is given.
 */
package android.core;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

	private static int rawOffset;

	static {

		rawOffset = TimeZone.getDefault().getRawOffset();

	}

	public static String formatDate(Date date) {

		return formatDateWith(date, "yyyy-MM-dd HH:mm:ss");

	}

	public static String formatDateWith(Date date, String format) {

		// A new formatter is built on every call, because SimpleDateFormat instances are not
		// thread-safe.
		return new SimpleDateFormat(format).format(date);

	}

	public static Date parseDate(String text) throws ParseException {

		return parseDateWith(text, "yyyy-MM-dd HH:mm:ss");

	}

	public static Date parseDateWith(String text, String format)

	throws ParseException {

		SimpleDateFormat simpledateformat = new SimpleDateFormat(format);

		// Null or empty text gives null rather than a ParseException.
		if (TextUtils.isEmpty(text))

			return null;

		else

			return simpledateformat.parse(text);

	}

}
