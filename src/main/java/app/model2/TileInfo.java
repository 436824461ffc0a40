/*
 * An immutable tile description with an id, name, count, show flag and order id. All five are kept
 * as strings and set once in the constructor.
 */
package app.model2;

public class TileInfo {
    private final String tileId;
    private final String tileName;
    private final String count;
    private final String showTile;
    private final String orderId;

    public TileInfo(String tileId, String tileName, String count, String showTile, String orderId) {
        this.tileId = tileId;
        this.tileName = tileName;
        this.count = count;
        this.showTile = showTile;
        this.orderId = orderId;
    }

    public String getTileId() {
        return tileId;
    }

    public String getTileName() {
        return tileName;
    }

    public String getCount() {
        return count;
    }

    /**
     * Returns the raw show string; nothing here turns it into a boolean, so callers must compare
     * the text themselves.
     */
    public String getShowTile() {
        return showTile;
    }
}
