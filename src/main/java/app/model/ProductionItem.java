package app.model;

import java.io.Serializable;

/**
 * A production of the shift. Its id is "0" for a production entered by hand, which carries its
 * carrier in the carrier request.
 */
public class ProductionItem implements Serializable {
    private final String productionName;
    private final String productionId;
    private final CarrierRequest carrierRequest;
    private final String dotcoName;

    public ProductionItem(String productionName, String productionId, String dotcoName) {
        this(productionName, productionId, null, dotcoName);
    }

    public ProductionItem(String productionName, String productionId, CarrierRequest carrierRequest, String dotcoName) {
        this.productionName = productionName;
        this.productionId = productionId;
        this.carrierRequest = carrierRequest;
        this.dotcoName = dotcoName;
    }

    public String getName() {
        return productionName;
    }

    public String getProductionName() {
        return productionName;
    }

    /** The production name, as shown in log details. */
    public String getValue() {
        return productionName;
    }

    public String getId() {
        return productionId;
    }

    /** The production id: "0" marks a production entered by hand. */
    public String getStatus() {
        return productionId;
    }

    /** The production id: "0" marks a production entered by hand. */
    public String getType() {
        return productionId;
    }

    public CarrierRequest getCarrierRequest() {
        return carrierRequest;
    }

    public String getDotco() {
        return dotcoName;
    }

    public String getSubtitle() {
        return dotcoName;
    }
}
