/*
 * Builds a group widget from JSON, creating each child widget through WidgetFactory in the order
 * given, and writes the group and its children back out in toJson.
 */
package abbi.io.abbisdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A widget that groups other widgets, such as an onboarding list and its items.
 */
public class FieldGroup extends StepField {
    private final String groupType;
    private final List<StepField> children = new ArrayList<>();

    public FieldGroup(JSONObject json, String eventName) {
        super(json);
        // The null fallback leaves groupType null when the key is absent; toJson then drops the
        // key, because put with a null value removes it.
        groupType = json.optString("group_type", null);
        JSONArray childrenJson = json.optJSONArray("children");
        if (childrenJson != null) {
            for (int i = 0; i < childrenJson.length(); i++) {
                JSONObject child = childrenJson.optJSONObject(i);
                // Entries in children that are not objects are skipped; each child gets the
                // group's eventName.
                if (child != null) children.add(WidgetFactory.create(child, eventName));
            }
        }
    }

    public String getGroupType() {
        return groupType;
    }

    public List<StepField> getChildren() {
        return children;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            JSONArray childrenJson = new JSONArray();
            for (StepField child : children) childrenJson.put(child.toJson());
            // If writing the children fails, the error is logged and the base fields from
            // super.toJson are still returned.
            json.put("group_type", groupType).put("children", childrenJson);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return json;
    }
}
