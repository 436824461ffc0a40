package app.model;

import java.io.Serializable;

/**
 * A manual production: its name and id with the carrier that runs it.
 */
public class CarrierRequest implements Serializable {
    private final String productionName;
    private final String productionId;
    private final CarrierInfo carrierInfo;

    public CarrierRequest(String productionName, String productionId, CarrierInfo carrierInfo) {
        this.productionName = productionName;
        this.productionId = productionId;
        this.carrierInfo = carrierInfo;
    }

    public String getProductionName() {
        return productionName;
    }

    /** The production name, as shown in a log details row. */
    public String getValue() {
        return productionName;
    }

    public CarrierInfo getCarrierInfo() {
        return carrierInfo;
    }

    /** The carrier, as getCarrierInfo(). */
    public CarrierInfo getCarrier() {
        return carrierInfo;
    }
}
