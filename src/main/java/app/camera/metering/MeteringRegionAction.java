/*
 * Base for actions that apply a metering rectangle when started. When enabled, onStart builds a
 * region spanning the sensor's active array; otherwise it uses null. In both cases it passes the
 * region to the subclass through applyMeteringRegion.
 */
package app.camera.metering;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.MeteringRectangle;

import com.otaliastudios.cameraview.engine.action.ActionHolder;
import com.otaliastudios.cameraview.engine.action.BaseAction;

public abstract class MeteringRegionAction extends BaseAction {

    private boolean enabled;

    protected MeteringRegionAction(boolean enabled) {

        this.enabled = enabled;

    }

    @Override
    protected final void onStart(ActionHolder session) {

        super.onStart(session);
        MeteringRectangle region = null;

        if (enabled) {

            // Covers the whole active sensor area.
            Rect crop = readCharacteristic(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect());
            region = new MeteringRectangle(crop, MeteringRectangle.METERING_WEIGHT_DONT_CARE);

        }

        applyMeteringRegion(session, region);

    }

    /**
     * region is null when the action was built disabled, so implementations must handle null.
     */
    protected abstract void applyMeteringRegion(ActionHolder session, MeteringRectangle region);

}
