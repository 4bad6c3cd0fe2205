/*
 * Picks a directory for cached image files, named after the package name plus "imgcache", either
 * on external storage or in the app's data directory, and creates it if absent. It then reads and
 * writes images by file name inside that directory. ImageService constructs it, calls loadBitmap
 * before a download and calls saveImage after one.
 */
package android.infrastructure;

import android.core.AppLog;
import android.core.FileUtils;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class ImageFileCache
{
	private String cacheDirectory = null;

	public ImageFileCache(Application application, boolean useSdCard)
	{
		final String ImageCacheSuffix = "imgcache";
		try
		{
			PackageManager pm = application.getPackageManager();
			String packageName = application.getPackageName();
			String cacheDirName = packageName + ImageCacheSuffix;

			// When the external storage root does not exist, the flag is cleared so that the
			// data-directory branch below runs instead.
			if (useSdCard)
			{
				File sdDir = Environment.getExternalStorageDirectory();
				if (sdDir.exists())
				{
					cacheDirectory = FileUtils.joinPath(sdDir.getAbsolutePath(), cacheDirName);
				}
				else
				{
					useSdCard = false;
				}
			}

			if (!useSdCard)
			{
				PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
				String applicationDataDir = packageInfo.applicationInfo.dataDir;
				cacheDirectory = FileUtils.joinPath(applicationDataDir, cacheDirName);
			}
		}
		catch (PackageManager.NameNotFoundException ex)
		{
			AppLog.logErrorWithCause("ImageLocalCache", "Application Name Not Found Exception", ex);
		}
		// mkdir creates only the last path segment; its parent is the storage root or the data
		// directory chosen above.
		File cacheDirFile = new File(cacheDirectory);
		if (!cacheDirFile.exists())
		{
			cacheDirFile.mkdir();
		}
	}

	/**
	 * Returns null when the file is absent or cannot be decoded, and getImage treats that as a
	 * cache miss.
	 */
	public Bitmap loadBitmap(String fileName)
	{
		return BitmapFactory.decodeFile(FileUtils.joinPath(cacheDirectory, fileName));
	}

	public void saveImage(String fileName, InputStream stream) throws IOException
	{
		FileUtils.writeStreamToFile(FileUtils.joinPath(cacheDirectory, fileName), stream);
	}
}
