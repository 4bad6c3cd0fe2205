/*
 * Reads a whole UTF-8 stream line by line into one string, ending every line with a newline, so
 * "a\r\nb" becomes "a\nb\n"; closing the reader also closes the stream.
 */
package android.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {

	public static String readStreamToString(InputStream stream) throws IOException
    {
    	BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
    	String responseString = "";
    	String line = reader.readLine();    	
    	while (line != null)
    	{
    		responseString += line + "\n";
    		line = reader.readLine();
    	}
    	reader.close();
    	return responseString;
    }
}
