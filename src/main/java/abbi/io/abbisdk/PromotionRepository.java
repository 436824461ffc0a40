/*
 * Shares one map from key to component model for the whole process; both methods lock the single
 * instance, so a put from one thread is seen by later reads on another.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.ComponentModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Campaigns and steps the editor works on in power mode, by key.
 */
public class PromotionRepository {
    private static final PromotionRepository instance = new PromotionRepository();
    private final Map<String, ComponentModel> promotions = new HashMap<>();

    public static PromotionRepository getInstance() {
        return instance;
    }

    public synchronized ComponentModel getPromotion(String key) {
        // A null key reads as absent.
        return key == null ? null : promotions.get(key);
    }

    public synchronized void put(String key, ComponentModel promotion) {
        promotions.put(key, promotion);
    }
}
