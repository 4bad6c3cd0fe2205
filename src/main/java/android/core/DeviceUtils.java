/*
 * Static helpers that read facts from Android system services: a device identifier, whether a
 * network is available, and the app's version name.
 */
package android.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceUtils {

    public static String getDeviceId(Application application) {
        TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        // Joining with "" turns a null id into the text "null", so hashCode below never meets
        // null.
        String tmDevice = "" + tm.getDeviceId();
        String tmSerial = "" + tm.getSimSerialNumber();
        String androidId = "" + android.provider.Settings.Secure.getString(application.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // The UUID's high half is the Android id hash widened to long. The low half puts the
        // device-id hash in the top 32 bits and the SIM serial hash in the bottom 32. The mask
        // matters: a hash of -1 would otherwise sign-extend to all ones and wipe out the device-id
        // bits.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long)tmDevice.hashCode() << 32 | (tmSerial.hashCode() & 0xffffffffL)));
        return deviceUuid.toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives false when there is no active network.
        return manager.getActiveNetworkInfo() != null ? manager.getActiveNetworkInfo().isAvailable() : false;
    }

    public static String getVersionName(Application application){
        String versionName = "";
        try {
            versionName = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the failure is logged and the empty string is returned.
            AppLog.logErrorWithCause("PlanetConfiguration", "get version name error", e);
        }
        return versionName;
    }
}
