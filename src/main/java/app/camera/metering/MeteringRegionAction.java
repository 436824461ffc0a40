package app.camera.metering;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.MeteringRectangle;

public abstract class MeteringRegionAction extends ci.f_2 {

    private boolean enabled;

    protected MeteringRegionAction(boolean enabled) {

        this.enabled = enabled;

    }

    @Override
    protected final void m(ci.c_2 session) {

        super.m(session);
        MeteringRectangle region = null;

        if (enabled) {

            // Covers the whole active sensor area.
            Rect crop = n(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect());
            // Weight 0 equals MeteringRectangle.METERING_WEIGHT_DONT_CARE.
            region = new MeteringRectangle(crop, 0);

        }

        applyMeteringRegion(session, region);

    }

    /**
     * The region is null when disabled, so implementations must handle null.
     */
    protected abstract void applyMeteringRegion(ci.c_2 session, MeteringRectangle region);

}
