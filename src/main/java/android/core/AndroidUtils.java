/*
 * Builds Android intents for viewing a URI or composing mail, and looks up the app's private data
 * directory through the package manager.
 */
package android.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AndroidUtils {

	public static Intent createViewIntent(String uri)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        return intent;
    }

    /**
     * Falls back to the bare package name as the path when the package manager cannot find this
     * app's own package, after logging the error.
     */
    public static String getAppDataDir(Context context)
    {
    	PackageManager manager = context.getPackageManager();
    	String packageName = context.getPackageName();
    	String path = packageName;
    	try
    	{
    		PackageInfo info = manager.getPackageInfo(packageName, 0);
    		path = info.applicationInfo.dataDir;
    	}
    	catch (PackageManager.NameNotFoundException e)
    	{
    		AppLog.logErrorWithCause("PlanetConfiguration", "Error Package name not found ", e);
    	}
    	return path;
    }

    public static Intent createMailIntent(String emailInfo)
    {
		Uri uri = Uri.parse("mailto:"+ emailInfo);
		return new Intent(Intent.ACTION_SENDTO, uri);
    }
}
