package abbi.io.abbisdk;

import org.json.JSONObject;

/**
 * The "shape" of a styled image: "circle", or "rounded" with its corner radius.
 */
public class ClickAction {
    private final String type;
    private final int radius;

    public ClickAction(JSONObject json) {
        type = json.optString("type", "rounded");
        radius = ViewUtils.scale(json.optInt("radius"));
    }

    public boolean isCircle() {
        return "circle".equals(type);
    }

    public int getRadius() {
        return radius;
    }
}
