/*
 * Returns "Success" when the Google Play services package is installed and "Missing" when it is
 * not; only presence is checked, not the version.
 */
package info.solretor.filedownloaderpro.main.ads;

import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesChecker {
    public static String getGooglePlayServicesStatus(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return "Success";
        } catch (PackageManager.NameNotFoundException e) {
            return "Missing";
        }
    }
}
