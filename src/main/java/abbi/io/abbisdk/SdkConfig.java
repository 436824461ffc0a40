package abbi.io.abbisdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Conditions the campaign list is filtered by: whether the device is online, and whether
 * filtering is off (developer mode shows every campaign).
 */
public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();

    public static SdkConfig getInstance() {
        return instance;
    }

    @SuppressWarnings("deprecation")
    public boolean isConnected() {
        Context context = ActivityTracker.getInstance().getContext();
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    public boolean isUnfiltered() {
        return FeatureFlags.isDevMode();
    }
}
