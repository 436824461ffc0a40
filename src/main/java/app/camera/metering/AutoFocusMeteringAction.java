package app.camera.metering;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.MeteringRectangle;

public class AutoFocusMeteringAction extends MeteringRegionAction {

    private static final zh.c_2 log = zh.c_2.a(AutoFocusMeteringAction.class.getSimpleName());

    public AutoFocusMeteringAction() {

        super(true);

    }

    @Override
    protected void applyMeteringRegion(ci.c_2 session, MeteringRectangle region) {

        boolean needsUpdate = false;
        int maxRegions = n(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 0);

        // A maximum of zero means the device takes no AF regions, so none are set.
        if (region != null && maxRegions > 0) {

            session.j(this).set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{region});
            needsUpdate = true;

        }

        Integer currentFocusMode = null;
        CaptureResult result = session.f(this);

        if (result != null) {

            // Despite the variable name, this holds the AF trigger of the last result, not the AF
            // mode.
            currentFocusMode = (Integer) result.get(CaptureResult.CONTROL_AF_TRIGGER);

        }

        log.h("onStarted:", "last focus trigger is", currentFocusMode);

        // A started AF trigger (1) is answered with a cancel (2).
        if (currentFocusMode != null && currentFocusMode == 1) {

            session.j(this).set(CaptureRequest.CONTROL_AF_TRIGGER, 2);
            needsUpdate = true;

        }

        // The request is resubmitted only when a region or the trigger was changed.
        if (needsUpdate) {

            session.e(this);

        }

        o(Integer.MAX_VALUE);

    }

}
