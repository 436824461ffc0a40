/*
 * Receives a tapped vehicle's position, production name, license number and date.
 */
package app.endshift;

public interface OnVehicleSelectionListener {

    void onVehicleSelected(int position, String productionName, String licenseNo, String vehicleDate);

}
