package vehicles;

import java.io.Serializable;

/**
 * A vehicle the driver may claim for an inspection.
 */
public class VehicleClaim implements Serializable {
    public String name;
    public String recordedDate;
    public String vehicleCallDatetime;
    public boolean checked;
}
