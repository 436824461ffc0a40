/*
 * Reads one campaign screen widget from its JSON and writes it back with toJson. The copy
 * constructor also uses toJson to duplicate a field.
 */
package abbi.io.abbisdk;

import org.json.JSONObject;

/**
 * A widget of a campaign screen: text, image ("img"), button ("btn"), rating and so on. Its value
 * is the text or url it shows; extras and rich text hold the rest.
 */
public class StepField extends PromotionItem {
    protected String key;
    protected String type;
    protected String value;
    protected String imageUrl;
    protected JSONObject extras;
    protected JSONObject richText;
    protected JSONObject style;

    public StepField(JSONObject json) {
        super(json.optString("id"), json.optString("title"));
        key = json.optString("key", null);
        // Unlike key, value and image_url, a missing type reads as the empty string rather than
        // null.
        type = json.optString("type");
        value = json.optString("value", null);
        imageUrl = json.optString("image_url", null);
        extras = json.optJSONObject("extras");
        // Extras is never null, so callers can read from it without a check. Rich text and style
        // may be null.
        if (extras == null) extras = new JSONObject();
        richText = json.optJSONObject("rich_text");
        style = json.optJSONObject("style");
        imageShown = imageUrl != null;
    }

    /**
     * A copy through the JSON form.
     */
    public StepField(StepField copy) {
        // JSONObject.put drops a key whose value is null, so a null field is absent from the JSON
        // and reads back as null here.
        this(copy.toJson());
        // The promotion id is not part of the JSON, so it is copied separately.
        this.promotionId = copy.promotionId;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public JSONObject getRichText() {
        return richText;
    }

    public JSONObject getStyle() {
        return style;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // If a put throws, the error is logged and the object is returned with the fields put
            // so far.
            json.put("id", id).put("title", title).put("key", key).put("type", type).put("value", value)
                    .put("image_url", imageUrl).put("extras", extras).put("rich_text", richText).put("style", style);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return json;
    }
}
