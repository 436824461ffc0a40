/*
 * Groups hook methods for camera events: opening and closing, errors, orientation, pictures, zoom
 * and exposure changes, preview size and focus. The class is abstract, so a caller must subclass
 * it and override just the hooks it needs.
 */
package camera;

import android.graphics.PointF;

/**
 * A class that will receive updates and errors from the camera.
 * Every callback does nothing by default.
 */
public abstract class CameraListener {

    public void onCameraOpened(CameraOptions options) {}

    public void onCameraClosed() {}

    /**
     * The CameraException passed here reports isRecoverable as true only for reasons 1, 2 and 3.
     */
    public void onError(CameraException exception) {}

    public void onOrientationChanged(int orientation) {}

    public void onPictureTaken(com.otaliastudios.cameraview.PictureResult result) {}

    public void onZoomChanged(float newValue,
                              float[] bounds,
                              PointF[] fingers) {}

    public void onPreviewStreamSizeChanged() {}

    public void onExposureCorrectionChanged(float newValue,
                                            float[] bounds,
                                            PointF[] fingers) {}

    public void onFocusStart(PointF point) {}

    public void onFocusEnd(boolean success, PointF point) {}
}
