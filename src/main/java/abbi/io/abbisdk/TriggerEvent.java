package abbi.io.abbisdk;

/**
 * A trigger fired from inside a campaign: the trigger key and the campaign it came from.
 */
public class TriggerEvent {
    private final String key;
    private final String promotionId;

    public TriggerEvent(String key, String promotionId) {
        this.key = key;
        this.promotionId = promotionId;
    }

    public String getKey() {
        return key;
    }

    public String getPromotionId() {
        return promotionId;
    }
}
