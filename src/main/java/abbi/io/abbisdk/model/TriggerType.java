package abbi.io.abbisdk.model;

/**
 * How a campaign is started, from the campaign's "trigger" field: STATIC campaigns are shown by the
 * decide loop, API campaigns only through their trigger key.
 */
public enum TriggerType {
    STATIC(0, "Static"),
    API(1, "API");

    private final int value;
    private final String label;

    TriggerType(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public static TriggerType fromValue(int value) {
        return value == API.value ? API : STATIC;
    }
}
