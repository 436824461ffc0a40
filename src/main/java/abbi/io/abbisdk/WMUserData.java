package abbi.io.abbisdk;

/**
 * A row of the WMUserData table: one stored value of the SDK's user data, grouped by table id
 * ("user" attributes, "campaign" state …). encrypted marks content written encrypted.
 */
public class WMUserData {
    public int uid;
    public final String key;
    public final String tableId;
    public final String content;
    public final boolean encrypted;

    public WMUserData(String key, String tableId, String content, boolean encrypted) {
        this.key = key;
        this.tableId = tableId;
        this.content = content;
        this.encrypted = encrypted;
    }
}
