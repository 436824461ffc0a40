package abbi.io.abbisdk.model;

import org.json.JSONObject;

/**
 * A link from a component to one of its screens. The type says how the screen is shown: as the
 * promotion body, as a tooltip or as the dimming mask behind it.
 */
public class ComponentLink {

    public enum ComponentType {
        COMPONENT_TYPE_PROMOTION, COMPONENT_TYPE_TOOLTIP, COMPONENT_TYPE_MASK;

        static ComponentType fromName(String name) {
            if ("tooltip".equals(name)) return COMPONENT_TYPE_TOOLTIP;
            if ("mask".equals(name)) return COMPONENT_TYPE_MASK;
            return COMPONENT_TYPE_PROMOTION;
        }
    }

    private final int id;
    private final int targetId;
    private final ComponentType type;
    private final boolean enabled;

    /**
     * Reads "id", "target" (the screen index), "type" ("promotion", "tooltip" or "mask") and
     * "enabled" (true when missing).
     */
    public ComponentLink(JSONObject json) {
        id = json.optInt("id");
        targetId = json.optInt("target");
        type = ComponentType.fromName(json.optString("type"));
        enabled = json.optBoolean("enabled", true);
    }

    public int getId() {
        return id;
    }

    public int getTargetId() {
        return targetId;
    }

    /**
     * The index of the screen this link shows; the same as the target.
     */
    public int getScreenIndex() {
        return targetId;
    }

    public ComponentType getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The keys the JSON constructor reads, so a step's links are copied with it.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id).put("target", targetId).put("enabled", enabled).put("type", type == ComponentType.COMPONENT_TYPE_TOOLTIP
                    ? "tooltip" : type == ComponentType.COMPONENT_TYPE_MASK ? "mask" : "promotion");
        } catch (Exception ignored) {
        }
        return json;
    }
}
