/*
 * Converts between clockwise rotation in degrees and EXIF orientation tag values.
 */
package app.camera;

import android.media.ExifInterface;

public class OrientationUtils {
    public static int toExifOrientation(int degrees) {
        // Adding 360 lets -270, -180 and -90 map the same way as 90, 180 and 270. Values that are
        // not multiples of 90 reach default and throw.
        switch ((degrees + 360) % 360) {
            case 0: return ExifInterface.ORIENTATION_NORMAL;
            case 90: return ExifInterface.ORIENTATION_ROTATE_90;
            case 180: return ExifInterface.ORIENTATION_ROTATE_180;
            case 270: return ExifInterface.ORIENTATION_ROTATE_270;
            default: throw new IllegalArgumentException("Invalid orientation: " + degrees);
        }
    }

    public static int exifToDegrees(int exifOrientation) {
        // Mirrored orientations report only their rotation part, so TRANSPOSE gives 90 and the
        // flip is dropped. Unknown values give 0.
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
            case ExifInterface.ORIENTATION_UNDEFINED:
            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return 0;
        }
    }
}
