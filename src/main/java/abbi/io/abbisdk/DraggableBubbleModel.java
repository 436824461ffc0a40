package abbi.io.abbisdk;

import abbi.io.abbisdk.model.ComponentModel;

import org.json.JSONObject;

/**
 * A launcher: a bubble the user can drag, docked to a screen side when "docking" is set.
 */
public class DraggableBubbleModel extends ComponentModel {
    private final String docking;

    public DraggableBubbleModel(JSONObject json) {
        super(json);
        docking = json.optString("docking", null);
    }

    /**
     * "left" or "right", or null when the launcher does not dock.
     */
    public String getDocking() {
        return docking;
    }
}
