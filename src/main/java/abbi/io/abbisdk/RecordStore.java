/*
 * Declares the storage operations for PromotionEntity records: reading a string by key, inserting,
 * updating, finding by key and deleting by a list of ids.
 */
package abbi.io.abbisdk;

import java.util.List;

public interface RecordStore {
    String readString(String key);

    void insert(PromotionEntity record);

    void deleteByIds(List<String> ids);

    List<PromotionEntity> findByKey(String key);

    void update(PromotionEntity record);
}
