package abbi.io.abbisdk;

/**
 * A row of the WMData table: a key and its value; uid 0 lets the database pick the id.
 */
public class WMData {
    public int uid;
    private final String key;
    private final String value;

    public WMData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
