package app.vehicle;

import java.io.Serializable;

/**
 * A vehicle of the shift, known by its licence number.
 */
public class VehicleItem implements Serializable {
    private final String licenseNo;
    private final String vehicleType;

    public VehicleItem(String licenseNo, String vehicleType) {
        this.licenseNo = licenseNo;
        this.vehicleType = vehicleType;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    /** The licence number, which names the vehicle in lists. */
    public String getName() {
        return licenseNo;
    }

    /** The licence number, as shown in log details. */
    public String getValue() {
        return licenseNo;
    }
}
