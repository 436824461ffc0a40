package abbi.io.abbisdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's A/B tests ("ab_testings"): for a campaign id, the variant campaigns one of which
 * the user gets. The variant is fixed per user and remembered as the attribute "ab_<campaign>".
 */
public class AbTestings {
    private final JSONObject tests;

    public AbTestings(JSONObject tests) {
        this.tests = tests;
    }

    /**
     * Every variant campaign; they are not shown as static campaigns.
     */
    public List<String> getPromotionIds() {
        List<String> ids = new ArrayList<>();
        for (Iterator<String> it = tests.keys(); it.hasNext(); ) {
            JSONArray variants = tests.optJSONArray(it.next());
            for (int i = 0; variants != null && i < variants.length(); i++) ids.add(variants.optString(i));
        }
        return ids;
    }

    /**
     * The user's variant of the campaign's test, or null when the campaign is not tested.
     */
    public String getVariant(String testId) {
        JSONArray variants = tests.optJSONArray(testId);
        if (variants == null || variants.length() == 0) return null;
        Object assigned = SdkCore.getInstance().getUser().get("ab_" + testId);
        if (assigned != null) return String.valueOf(assigned);
        String user = String.valueOf(SdkCore.getInstance().getUserId());
        return variants.optString(Math.abs((user + testId).hashCode()) % variants.length());
    }

    /**
     * Records the user's variant; remember keeps it as a user attribute.
     */
    public void applyVariant(String promotionId, String testId, boolean remember) {
        Logger.debug("A/B test %s: variant %s", testId, promotionId);
        if (remember) SdkCore.getInstance().getUser().setAttribute("ab_" + testId, promotionId);
    }
}
