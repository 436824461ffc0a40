package abbi.io.abbisdk;

import org.json.JSONObject;

/**
 * The context the server sends with the campaign list ("__ctx__"): its id and the context
 * attribute (key and value) it sets for the user.
 */
public class RejectionItem {
    private final String contextId;
    private final String key;
    private final Object value;

    public RejectionItem(JSONObject context) {
        contextId = context.optString("id");
        key = context.optString("key");
        value = context.has("value") && !context.isNull("value") ? context.opt("value") : null;
    }

    public String getContextId() {
        return contextId;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
