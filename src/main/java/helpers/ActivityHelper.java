package helpers;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Set-up shared by the signature screens.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * Keeps the screen in the orientation it was opened in: turning the device would recreate the
     * activity and lose a signature that is being drawn.
     */
    public static void setup(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }
}
