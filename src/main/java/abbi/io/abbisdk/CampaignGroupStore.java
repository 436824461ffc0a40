package abbi.io.abbisdk;

import org.json.JSONObject;

/**
 * Which schedule group a campaign belongs to ("schedule_id" of its content); campaigns of one
 * group replace each other.
 */
public class CampaignGroupStore {
    private static final CampaignGroupStore instance = new CampaignGroupStore();

    public static CampaignGroupStore getInstance() {
        return instance;
    }

    public String getGroupId(String promotionId) {
        String json = PromotionCache.getInstance().getPromotionJson(promotionId);
        try {
            return json == null ? null : new JSONObject(json).optString("schedule_id", null);
        } catch (Exception e) {
            return null;
        }
    }
}
