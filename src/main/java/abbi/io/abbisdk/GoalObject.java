package abbi.io.abbisdk;

import org.json.JSONObject;

/**
 * A goal the server defines for campaigns: its id and name.
 */
public class GoalObject {
    public final String id;
    public final String name;

    public GoalObject(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
    }
}
