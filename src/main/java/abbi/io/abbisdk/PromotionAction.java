package abbi.io.abbisdk;

import org.json.JSONObject;

/**
 * One entry of a campaign's "actions": its type ("post_action", "cta" …), key, value and url.
 */
public class PromotionAction {
    private final String type;
    private final String key;
    private final String value;
    private final String url;

    public PromotionAction(JSONObject json) {
        type = json.optString("type", null);
        key = json.optString("key", null);
        value = json.optString("value", null);
        url = json.optString("url", null);
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }
}
