package be;

import android.util.Log;

/**
 * Error log of the threading helpers.
 */
public final class ActivityTracker {

    private ActivityTracker() {
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
