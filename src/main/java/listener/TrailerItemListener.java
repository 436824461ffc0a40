package listener;

/**
 * Taps on the vehicle rows of the manage vehicle and trailer list: each reports the row and the
 * vehicle's licence number; adding a vehicle reports the production it goes under.
 */
public interface TrailerItemListener {
    void onAddVehicle(String productionName);

    void onVehicleClick(int position, String licenseNo);

    void onEditVehicle(int position, String licenseNo, String vehicleType, String odometerUnit);

    void onDeleteVehicle(int position, String licenseNo);

    void onAddTrailer(int position, String licenseNo);
}
