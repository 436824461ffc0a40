package vehicles;

import java.io.Serializable;

/**
 * A vehicle's last inspection: its licence number, how many defects it found and when.
 */
public class DvirItem implements Serializable {
    public String licenseNo;
    public String defectsCount;
    public String recordedDate;
    public String vehicleCallDatetime;
}
