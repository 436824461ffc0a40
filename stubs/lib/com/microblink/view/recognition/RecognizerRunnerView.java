/*
 * Stand-in for Microblink BlinkID/BlinkInput (com.microblink, not served here): the camera view that runs the recognizers. This machine has no camera
 * device, so no frame is recognized, no result is reported and the torch cannot be switched on.
 * Overlays are added over the preview as child views.
 */
package com.microblink.view.recognition;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;

import com.microblink.hardware.SuccessCallback;

public class RecognizerRunnerView extends FrameLayout {

    private final int initialOrientation;

    public RecognizerRunnerView(Context context) {
        super(context);
        initialOrientation = getHostScreenOrientation();
    }

    /** The host screen's orientation (Configuration.ORIENTATION_*). */
    public int getHostScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /** The host screen's orientation when the view was made. */
    public int getInitialOrientation() {
        return initialOrientation;
    }

    public void addChildView(View view) {
        addView(view);
    }

    public boolean isCameraTorchSupported() {
        return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /** No camera is open here, so the torch cannot be switched: the callback is told it failed. */
    public void setTorchState(boolean on, SuccessCallback callback) {
        callback.onOperationDone(false);
    }
}
