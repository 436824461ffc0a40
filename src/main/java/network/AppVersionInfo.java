/*
 * Reads the version code and version name of the activity's own package from PackageManager.
 */
package network;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersionInfo {
    private Activity activity;
    private int versionCode;
    private String versionName;

    public AppVersionInfo(Activity activity) {
        this.activity = activity;
    }

    /**
     * On success the code is also kept in the versionCode field.
     */
    public int getVersionCode() {
        try {

            PackageManager pm = activity.getPackageManager();
            PackageInfo pa = pm.getPackageInfo(activity.getPackageName(), 0);
            versionCode = pa.versionCode;

            return versionCode;
        } catch (Exception ex) {
            return Integer.parseInt("");
        }

    }

    /**
     * Returns the name and keeps it in versionName; any lookup failure yields an empty string.
     */
    public String getVersionName() {

        try {

            PackageManager pm = activity.getPackageManager();
            PackageInfo pa = pm.getPackageInfo(activity.getPackageName(), 0);
            versionName = pa.versionName;
            return versionName;
        } catch (Exception ex) {
            versionName = "";
            return versionName;
        }
    }
}
