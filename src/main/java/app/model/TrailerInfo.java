package app.model;

import java.io.Serializable;

/**
 * A trailer of the shift, known by its licence number, with the production it is added for.
 */
public class TrailerInfo implements Serializable {
    private final String licenseNo;
    private final String trailerType;
    private final String productionName;

    public TrailerInfo(String licenseNo, String trailerType, String productionName) {
        this.licenseNo = licenseNo;
        this.trailerType = trailerType;
        this.productionName = productionName;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    /** The licence number, which names the trailer in lists. */
    public String getName() {
        return licenseNo;
    }

    /** The licence number, as shown in log details. */
    public String getValue() {
        return licenseNo;
    }
}
