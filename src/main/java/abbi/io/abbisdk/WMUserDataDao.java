/*
 * Rows are addressed by the pair (table id, key) in find and delete, and findAll returns every row
 * of one table.
 */
package abbi.io.abbisdk;

import java.util.List;

/**
 * Access to the WMUserData table.
 */
public interface WMUserDataDao {
    List<WMUserData> findAll(String tableId);

    WMUserData find(String tableId, String key);

    void insert(WMUserData data);

    void delete(String tableId, String key);
}
