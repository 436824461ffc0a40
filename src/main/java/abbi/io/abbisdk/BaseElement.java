/*
 * Holds what a step points at, in the shape the editor stores it, so it can be read from JSON,
 * changed through setters and written back. The description is kept under "data" as JSON text, not
 * a nested object, so the constructor parses that string and toJson serializes the description
 * again. Position, offset and config are JSON objects passed through unread. The only field
 * derived from another is text, which setDescription fills from the description when it is unset.
 */
package abbi.io.abbisdk;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The element a step points at: the description used to find it on screen, its text, and the
 * placement settings the editor gives it. toJson writes the keys the JSON constructor reads.
 */
public class BaseElement {
    private String elementId;
    /**
     * Null when "data" is missing, empty or cannot be parsed.
     */
    private ElementDescription element;
    private String text;
    private JSONObject customPosition;
    private JSONObject customOffset;
    private String status;
    private String placement;
    private JSONObject config;

    public BaseElement() {
    }

    /**
     * Shares the description and the JSON settings with the source.
     */
    public BaseElement(BaseElement copy) {
        elementId = copy.elementId;
        element = copy.element;
        text = copy.text;
        // The JSON objects are the same instances, so changing the contents of one copy's
        // position, offset or config changes the source's too; the setters only replace this
        // copy's reference.
        customPosition = copy.customPosition;
        customOffset = copy.customOffset;
        status = copy.status;
        placement = copy.placement;
        config = copy.config;
    }

    /**
     * "data" holds the description as JSON text, as toJson writes it.
     */
    public BaseElement(JSONObject json) {
        elementId = json.optString("elementid", null);
        String data = json.optString("data");
        try {
            // A parse failure is logged and leaves the description null; the fields after it are
            // still read.
            if (!TextUtils.isEmpty(data)) element = new ElementDescription(new JSONObject(data));
        } catch (Exception e) {
            Logger.error("failed to read element data " + e.getMessage());
        }
        text = json.optString("text", null);
        customPosition = json.optJSONObject("custom_position");
        customOffset = json.optJSONObject("custom_offset");
        status = json.optString("status", null);
        placement = json.optString("placement", null);
        config = json.optJSONObject("config");
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public ElementDescription getElement() {
        return element;
    }

    /**
     * Takes the description and, when this element has no text yet, the description's text.
     */
    public void setDescription(ElementDescription description) {
        this.element = description;
        // Only a null text is filled; an empty string counts as text and is kept.
        if (text == null && description != null) text = description.getText();
    }

    public String getText() {
        return text;
    }

    protected void setText(String text) {
        this.text = text;
    }

    public boolean hasCustomPosition() {
        return customPosition != null;
    }

    public JSONObject getCustomPosition() {
        return customPosition;
    }

    public void setCustomPosition(JSONObject customPosition) {
        this.customPosition = customPosition;
    }

    public JSONObject getCustomOffset() {
        return customOffset;
    }

    public void setCustomOffset(JSONObject customOffset) {
        this.customOffset = customOffset;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public JSONObject getConfig() {
        return config;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("elementid", elementId);
            // Without a description no "data" key is written, and reading the result back gives a
            // null description again.
            if (element != null) json.put("data", element.toJson().toString());
            // In org.json, put with a null value removes the key, so null fields are left out and
            // read back as null through the opt calls.
            json.put("text", text).put("custom_position", customPosition).put("custom_offset", customOffset)
                    .put("status", status).put("placement", placement).put("config", config);
        } catch (Exception e) {
            // On failure the keys put so far are returned.
            Logger.error(e.getMessage());
        }
        return json;
    }
}
