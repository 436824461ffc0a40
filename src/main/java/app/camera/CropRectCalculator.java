package app.camera;

import android.graphics.Rect;

import com.otaliastudios.cameraview.size.AspectRatio;
import com.otaliastudios.cameraview.size.Size;

public class CropRectCalculator {
    /**
     * Compute the rect for specified size and desired aspect ratio. The rect returned is
     * centered in the source size and containing as much as possible of it
     * while maintaining desired aspect ratio.
     *
     * @param srcRect source size
     * @param aspectRatio desired aspect ratio
     * @return Rect matching desired aspect ratio, while showing maximum possible area of source size
     */
    public static Rect computeCropRect(Size srcRect, AspectRatio aspectRatio) {
        int sourceWidth = srcRect.getWidth();
        int sourceHeight = srcRect.getHeight();

        // no crop needed if aspect ratios are equal
        if (aspectRatio.matches(srcRect, 0.0005f)) {
            return new Rect(0, 0, sourceWidth, sourceHeight);
        }

        AspectRatio sourceAspectRatio = AspectRatio.of(sourceWidth, sourceHeight);

        int resultWidth = sourceWidth;
        int resultHeight = sourceHeight;
        int resultLeft = 0;
        int resultTop = 0;
        // A source wider than the target keeps its full height and trims the width; otherwise it
        // keeps the full width and trims the height. For example, 1920x1080 at 4:3 gives width
        // 1440 and left 240.
        if (sourceAspectRatio.toFloat() > aspectRatio.toFloat()) {
            resultWidth = Math.round(resultHeight * aspectRatio.toFloat());
            resultLeft = Math.round((sourceWidth - resultWidth) / 2.0f);
        } else {
            resultHeight = Math.round(resultWidth / aspectRatio.toFloat());
            resultTop = Math.round((sourceHeight - resultHeight) / 2.0f);
        }

        // Rect takes right and bottom, so offsets are added to the sizes.
        return new Rect(resultLeft, resultTop, resultWidth + resultLeft, resultHeight + resultTop);
    }
}
