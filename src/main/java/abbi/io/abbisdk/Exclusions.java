package abbi.io.abbisdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Campaigns that exclude themselves once another campaign was seen: a campaign listing ids in
 * "exclude_if_seen" is left out when any of them has an impression.
 */
public class Exclusions {
    public static List<JSONObject> getExcluded(List<JSONObject> promotions) {
        List<JSONObject> excluded = new ArrayList<>();
        for (JSONObject promotion : promotions) {
            JSONArray seen = promotion.optJSONArray("exclude_if_seen");
            for (int i = 0; seen != null && i < seen.length(); i++) {
                if (PromotionCache.getInstance().getImpressionCount(seen.optString(i)) > 0) {
                    excluded.add(promotion);
                    break;
                }
            }
        }
        return excluded;
    }
}
