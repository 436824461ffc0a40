package abbi.io.abbisdk;

import android.content.Context;
import android.net.Uri;

/**
 * The storage shared by the apps that embed the SDK: a content provider over the WMData table.
 * It is used when a provider with the authority is installed.
 */
public class GlobalStorage {
    public static final String AUTHORITY = "abbi.io.abbisdk.globalstorage";

    public static boolean isEnabled() {
        Context context = ActivityTracker.getInstance().getContext();
        return context != null && context.getPackageManager().resolveContentProvider(AUTHORITY, 0) != null;
    }

    public static Uri getUri() {
        return Uri.parse("content://" + AUTHORITY + "/wmdata");
    }
}
