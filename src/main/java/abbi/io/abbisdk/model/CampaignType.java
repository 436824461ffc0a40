package abbi.io.abbisdk.model;

/**
 * Campaign class, as the server sends it in the campaign's "type" field.
 */
public enum CampaignType {
    PROMOTION(0, "Shout-Out"),
    LAUNCHER(1, "Launcher"),
    SWT(2, "Smart Walk-Thru"),
    PENDING(3, "Pending");

    private final int value;
    private final String label;

    CampaignType(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Unknown values are read as a plain promotion.
     */
    public static CampaignType fromValue(int value) {
        for (CampaignType type : values()) {
            if (type.value == value) return type;
        }
        return PROMOTION;
    }
}
