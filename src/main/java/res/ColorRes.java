package res;

import com.velravia.mapp.R;

/**
 * The colours the scanner overlays name.
 */
public final class ColorRes {
    public static final int mrtdDetectionColor = R.color.mrtd_detection_color;
}
