/*
 * Sets the autofocus region on a camera2 capture request when the device supports AF regions, and
 * may also change the AF trigger based on the latest capture result. The base class builds the
 * region in onStart and passes it to applyMeteringRegion. This method writes each change to the
 * session's builder, applies the builder only if something changed, then calls setState.
 */
package app.camera.metering;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.MeteringRectangle;

import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.engine.action.ActionHolder;

public class AutoFocusMeteringAction extends MeteringRegionAction {

    private static final CameraLogger log = CameraLogger.create(AutoFocusMeteringAction.class.getSimpleName());

    public AutoFocusMeteringAction() {

        // Passing true makes the base class build a region covering the whole active sensor array
        // instead of passing null.
        super(true);

    }

    @Override
    protected void applyMeteringRegion(ActionHolder session, MeteringRectangle region) {

        boolean needsUpdate = false;
        // Uses 0 as the fallback, so a missing characteristic is treated like a device with no AF
        // regions.
        int maxRegions = readCharacteristic(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 0);

        // A null region from a disabled base class, or a device that reports zero AF regions,
        // leaves CONTROL_AF_REGIONS untouched.
        if (region != null && maxRegions > 0) {

            // Sets a one-element array, which replaces any AF regions already set on the builder.
            session.getBuilder(this).set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{region});
            needsUpdate = true;

        }

        Integer lastFocusTrigger = null;
        // A null result leaves lastFocusTrigger null, so no cancel is added.
        CaptureResult result = session.getLastResult(this);

        if (result != null) {

            lastFocusTrigger = result.get(CaptureResult.CONTROL_AF_TRIGGER);

        }

        log.i("onStarted:", "last focus trigger is", lastFocusTrigger);

        // A started AF trigger is answered with a cancel.
        if (lastFocusTrigger != null && lastFocusTrigger == CaptureRequest.CONTROL_AF_TRIGGER_START) {

            session.getBuilder(this).set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
            needsUpdate = true;

        }

        // The builder is applied only when a key was set, so an action with nothing to change
        // sends no extra request.
        if (needsUpdate) {

            session.applyBuilder(this);

        }

        // setState runs on every path, after any builder update has been applied.
        setState(Integer.MAX_VALUE);

    }

}
