/*
 * Chooses a CamcorderProfile for a camera by resolution. A static table maps standard video sizes
 * to quality constants. getCamcorderProfile tries those sizes from nearest to farthest pixel area
 * relative to the target and returns the first one the camera supports. getCamcorderProfileForId
 * parses a string camera id first and then delegates to it.
 */
package app.camera;

import android.annotation.SuppressLint;
import android.media.CamcorderProfile;

import com.otaliastudios.cameraview.size.Size;

import camera.CameraLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CamcorderProfiles {
    private final static CameraLogger logger = CameraLogger.create(CamcorderProfiles.class.getSimpleName());

    @SuppressLint ("UseSparseArrays")
    private static Map<Size, Integer> profileSizes = new HashMap<Size, Integer>();

    static {
        profileSizes.put (new Size (176, 144), CamcorderProfile.QUALITY_QCIF);
        profileSizes.put (new Size (320, 240), CamcorderProfile.QUALITY_QVGA);
        profileSizes.put (new Size (352, 288), CamcorderProfile.QUALITY_CIF);
        profileSizes.put (new Size (720, 480), CamcorderProfile.QUALITY_480P);
        profileSizes.put (new Size (1280, 720), CamcorderProfile.QUALITY_720P);
        profileSizes.put (new Size (1920, 1080), CamcorderProfile.QUALITY_1080P);
        // Below API 21 the table holds six entries, so a 4K profile is never chosen there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            profileSizes.put (new Size (3840, 2160), CamcorderProfile.QUALITY_2160P);
        }
    }

    public static CamcorderProfile getCamcorderProfile(int cameraId, Size targetSize) {
        final long targetArea = (long)targetSize.getWidth() * targetSize.getHeight();
        List<Size> sizeList = new ArrayList<Size>(profileSizes.keySet());
        // Orders sizes by absolute area difference from the target. For example, a 1280x960 target
        // (1,228,800) puts 720P (difference 307,200) before 1080P (difference 844,800). Equal
        // distances keep the HashMap key order.
        Collections.sort (sizeList, new Comparator<Size>() {
            @Override
            public int compare(Size lhs, Size rhs) {
                long area1 = Math.abs(lhs.getWidth() * lhs.getHeight() - targetArea);
                long area2 = Math.abs(rhs.getWidth() * rhs.getHeight() - targetArea);
                return area1 < area2 ? -1 : area1 == area2 ? 0 : 1;
            }
        });

        // Takes the nearest remaining size on each pass. If the camera supports none of them, it
        // falls back to QUALITY_LOW.
        while (sizeList.size() > 0) {
            Size size = sizeList.remove(0);
            int profile = profileSizes.get(size);
            if (CamcorderProfile.hasProfile(cameraId, profile)) {
                return CamcorderProfile.get(cameraId, profile);
            }
        }
        return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW);
    }

    public static CamcorderProfile getCamcorderProfileForId(String id, Size targetSize) {
        try {
            int cameraId = Integer.parseInt(id);
            return getCamcorderProfile(cameraId, targetSize);
        } catch (NumberFormatException e) {
            // A non-numeric id skips the camera-specific search and uses the get overload that
            // takes no camera id.
            logger.warning("NumberFormatException for Camera2 id:", id);
            return CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
        }

    }
}
