package listeners;

import com.velravia.mapp.ixletro.model.logview.Alert;

/**
 * A vehicle picked in the DVIR vehicle selection, with what the next request needs: its licence,
 * production, call time, the alert that may have to be confirmed first, and whether skip is allowed.
 */
public interface OnVehicleSelectedListener {
    void onVehicleSelected(int position, String vehicleLicenceNo, String productionName,
                           String vehicleCallDateTime, Alert alerts, String enableSkip);
}
