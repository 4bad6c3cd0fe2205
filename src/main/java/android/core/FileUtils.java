/*
 * Joins path segments with the platform separator and copies byte streams or arrays into files,
 * overwriting any existing file; the file writers close the file they open but leave the input
 * stream for the caller to close.
 */
package android.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Adds a separator only when one is missing and drops one leading separator from the child, so
     * with "/" both joinPath("/data", "/files") and joinPath("/data/", "files") give
     * "/data/files".
     */
    public static String joinPath(String parent, String child)
    {
        String result = parent;
        if(!result.endsWith(File.separator))
        {
            result += File.separator;
        }

        if(child.startsWith(File.separator))
        {
             result += child.substring(1);
        }
        else
        {
            result += child;
        }
        return result;
    }

    public static void copyStream(InputStream input, OutputStream output) throws IOException
    {
        byte[] buffer = new byte[1024];
        int bytesRead = 0;
        while ((bytesRead = input.read(buffer, 0, 1024)) != -1)
        {
            output.write(buffer, 0, bytesRead);
        }
    }
    
    public static void writeStreamToFile(String filePath, InputStream data) throws IOException
    {
    	File f = new File(filePath);
    	FileOutputStream fos = new FileOutputStream(f);
    	try {
    		copyStream(data, fos);
    		fos.flush();
    	} finally {
    		fos.close();
    	}
    }
    
    public static void writeBytesToFile(String filePath, byte[] data) throws IOException
    {
    	File f = new File(filePath);
    	FileOutputStream fos = new FileOutputStream(f);
    	try {
    		fos.write(data, 0, data.length);
    		fos.flush();
    	} finally {
    		fos.close();
    	}
    }
}
