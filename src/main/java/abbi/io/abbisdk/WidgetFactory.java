package abbi.io.abbisdk;

import org.json.JSONObject;

/**
 * Reads one widget of a campaign screen. Widgets with "children" are groups. eventName is the id
 * of the campaign the widget belongs to.
 */
public class WidgetFactory {
    public static StepField create(JSONObject json, String eventName) {
        StepField field = json.optJSONArray("children") != null ? new FieldGroup(json, eventName) : new StepField(json);
        field.setPromotionId(eventName);
        return field;
    }
}
