/*
 * Joins URL segments with a single slash and fills MessageFormat templates with URL-encoded
 * arguments.
 */
package android.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

public class UrlUtils {

	/**
	 * Follows the same rule as FileUtils.joinPath but with "/", so joinUrl("base", "/v1") gives
	 * "base/v1".
	 */
	public static String joinUrl(String baseUrl, String path) {
		String result = baseUrl;
        if(!result.endsWith("/"))
        {
            result += "/";
        }

        if(path.startsWith("/"))
        {
             result += path.substring(1);
        }
        else
        {
            result += path;
        }
        return result;
	}
	 public static String formatUrl(String format, Object... parameters)
	 {
		 String[] args = new String[parameters.length];
         try
         {
        	 for (int count = 0; count < args.length; count++)
        	 {
        		 // Each argument is encoded before substitution, so formatUrl("items/{0}", "a
        		 // b&c") gives "items/a+b%26c".
        		 args[count] = URLEncoder.encode(parameters[count].toString(), "UTF-8");
        	 }
         }
         catch (final UnsupportedEncodingException e)
         {
        	 AppLog.logErrorWithCause("UrlUtility", "Unsupported encoding exception", e);
         }
         return MessageFormat.format(format, args);
	 }
}
