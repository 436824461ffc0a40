package abbi.io.abbisdk;

import org.json.JSONObject;

/**
 * The "divider" drawn between a widget's items: its color and thickness.
 */
public class AnimationStyle {
    private final String color;
    private final int height;

    public AnimationStyle(JSONObject json) {
        color = json.optString("color", "#E5E5E5");
        height = ViewUtils.scale(json.optInt("height", 1));
    }

    public String getColor() {
        return color;
    }

    public int getHeight() {
        return height;
    }
}
