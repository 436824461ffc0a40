package camera;

import android.graphics.RectF;

/**
 * Checks a scanning region given relative to the frame: inside 0..1 on both axes and not empty.
 */
public final class RectValidator {

    private RectValidator() {
    }

    public static void validate(RectF bounds) {
        if (bounds == null) {
            return;
        }
        if (bounds.left < 0 || bounds.top < 0 || bounds.right > 1 || bounds.bottom > 1
                || bounds.left >= bounds.right || bounds.top >= bounds.bottom) {
            throw new IllegalArgumentException("Bounds must be a non-empty rectangle within [0,1]: " + bounds);
        }
    }
}
