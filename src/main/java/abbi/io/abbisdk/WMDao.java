package abbi.io.abbisdk;

import android.database.Cursor;

/**
 * Access to the global WMData key-value table shared with other apps through the global storage
 * provider.
 */
public interface WMDao {
    void insert(WMData wmData);

    void update(WMData wmData);

    /**
     * The open cursor of the row with this key; the caller closes it.
     */
    Cursor queryByKey(String key);

    WMData findByKey(String key);
}
