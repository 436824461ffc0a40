/*
 * Keeps one shared map from campaign id to the editor's overriding campaign; both methods lock the
 * instance so threads see a consistent map.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.WMPromotionObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Campaigns the editor overrides while previewing, by campaign id.
 */
public class OverridePromotionStore {
    private static final OverridePromotionStore instance = new OverridePromotionStore();
    private final Map<String, WMPromotionObject> promotions = new HashMap<>();

    public static OverridePromotionStore getInstance() {
        return instance;
    }

    public synchronized WMPromotionObject getPromotion(String promotionId) {
        return promotions.get(promotionId);
    }

    public synchronized void put(WMPromotionObject promotion) {
        // A later put with the same campaign id replaces the earlier one.
        promotions.put(promotion.getPromotionId(), promotion);
    }
}
