/*
 * Reads one button's settings (URL, size, left and right padding, accessibility label and
 * direction) from a JSON object and exposes them through getters.
 */
package abbi.io.abbisdk;

import org.json.JSONObject;

public class ButtonConfig {
    public String url;
    public int size, paddingLeft, paddingRight;
    public String accessibilityLabel;
    public String direction = "left";

    public ButtonConfig(JSONObject data){
        try {
             // Missing keys fall back instead of throwing: direction to "left", url and
             // accessibilityLabel to an empty string, and size and both paddings to 0.
             direction = data.optString("direction", "left");
             url = data.optString("url");
             size = data.optInt("size");
             // The JSON keys for the paddings are hyphenated, unlike the field names.
             paddingLeft = data.optInt("padding-left");
             paddingRight = data.optInt("padding-right");
             accessibilityLabel = data.optString("accessibilityLabel");

        } catch (Exception ex) {
            Logger.error("" + ex.getMessage());
        }
    }

    public String getAccessibilityLabel() {
        return accessibilityLabel;
    }

    public String getDirection() {
        return direction;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }
}
