/*
 * Checks and requests the camera and image-read permissions and keeps a static granted flag that a
 * three-minute storage timer controls. Screens call the static methods, which forward to a single
 * companion instance. The companion writes state back through the static setters, so both sides
 * share the one granted field. Starting a storage watch clears the flag, and StorageTimer sets it
 * true when its 180 seconds run out. As a result, isGranted reads false for that window after a
 * storage request or picker launch.
 */
package app.hos.parse;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionHelper {
    /**
     * Starts false and changes only through setPermissionGranted, which the companion's storage
     * watch and StorageTimer reach.
     */
    private static boolean granted;
    public static final PermissionCompanion companion = new PermissionCompanion();
    /** Set by the screens while a permission request or picker they started is still open. */
    public static boolean storagePending;

    public static final void setPermissionGranted(boolean granted) {
        PermissionHelper.granted = granted;
    }

    public static final boolean isGranted() {
        return granted;
    }

    // The timer is not stored anywhere
    public static final void trackTimer(CountDownTimer timer) {
    }

    // The flag is not stored anywhere
    public static final void setCameraPending(boolean pending) {
    }

    // The flag is not stored anywhere
    public static final void setStoragePending(boolean pending) {
    }

    // The screens call the companion's members on the class itself.
    public static boolean hasCameraPermission(Context context) {
        return companion.hasCameraPermission(context);
    }

    public static boolean hasStoragePermission(Context context) {
        return companion.hasStoragePermission(context);
    }

    public static boolean isPermissionGranted() {
        return companion.isPermissionGranted();
    }

    public static void requestCameraPermission(Activity activity) {
        companion.requestCameraPermission(activity);
    }

    public static void requestStoragePermission(Activity activity) {
        companion.requestStoragePermission(activity);
    }

    public static void startCameraWatch() {
        companion.startCameraWatch();
    }

    /** A gallery picker was opened: the storage watch starts as for a storage request. */
    public static void markPickerLaunched() {
        companion.startStorageWatch();
    }

    public static final class PermissionCompanion {
        /**
         * Private, so the companion field holds the only instance.
         */
        private PermissionCompanion() {
        }

        public final boolean hasCameraPermission(Context context) {
            return ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
        }

        public final boolean isPermissionGranted() {
            return PermissionHelper.isGranted();
        }

        public final boolean hasStoragePermission(Context context) {
            // API 33 and up checks READ_MEDIA_IMAGES; older versions check READ_EXTERNAL_STORAGE,
            // matching requestStoragePermission.
            String perm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? "android.permission.READ_MEDIA_IMAGES"
                    : "android.permission.READ_EXTERNAL_STORAGE";
            return ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
        }

        public final void requestCameraPermission(Activity activity) {
            // The result reaches the activity's permission callback with request code 500; storage
            // requests use 501.
            ActivityCompat.requestPermissions(activity,
                    new String[]{"android.permission.CAMERA"},
                    500);
            setStoragePending(true);
            startStorageWatch();
            Log.v("chffgg", "my_RequestPermission--camera");
        }

        public final void requestStoragePermission(Activity activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{"android.permission.READ_MEDIA_IMAGES"},
                        501);
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                        501);
            }
            setStoragePending(true);
            startStorageWatch();
        }

        public final void setPermissionGranted(boolean granted) {
            PermissionHelper.setPermissionGranted(granted);
        }

        public final void startStorageWatch() {
            // Each call starts a new timer while earlier ones keep running, and the first to
            // finish sets the flag true. Example: watches started at 0 s and 60 s make isGranted
            // true at 180 s.
            setPermissionGranted(false);
            trackTimer(new StorageTimer().start());
        }

        public final void setCameraPending(boolean pending) {
            PermissionHelper.setCameraPending(pending);
        }

        public final void trackTimer(CountDownTimer timer) {
            PermissionHelper.trackTimer(timer);
        }

        public final void setStoragePending(boolean pending) {
            PermissionHelper.setStoragePending(pending);
        }

        public final void startCameraWatch() {
            // Resets the camera flag before starting a fresh three-minute CameraTimer.
            setCameraPending(false);
            trackTimer(new CameraTimer().start());
        }
    }

}
