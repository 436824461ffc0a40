/*
 * Models one page of a layout as a style JSON object, an ordered list of StepField widgets and a
 * page index. A page can be built from JSON, from its parts, or as a copy of another page, and
 * toJson writes it back out.
 */
package abbi.io.abbisdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ScreenLayout {

    public JSONObject style;
    public List<StepField> widgets;
    public int pageIndex;

    public ScreenLayout(JSONObject json, String eventName, String pageIndex) {
        // pageIndex must be a decimal integer string; otherwise Integer.parseInt throws and no
        // object is built.
        this.pageIndex = Integer.parseInt(pageIndex);
        style = json.optJSONObject("style");
        widgets = new ArrayList<>();
        JSONObject widgetsJson = json.optJSONObject("widgets");
        if (widgetsJson != null && widgetsJson.length() != 0) {
            ArrayList<String> keys = new ArrayList<>();
            Iterator<String> iterator = widgetsJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key != null)
                    keys.add(key);
            }
            // Keys are sorted with ViewUtils.getKeyComparator, and that order becomes the widget
            // order.
            Collections.sort(keys, ViewUtils.getKeyComparator());
            for (String widget:keys) {
                try {
                    // A widget whose JSON fails is logged and skipped, so later widgets still load
                    // and their list positions close up.
                    StepField stepField = WidgetFactory.create(widgetsJson.getJSONObject(widget), eventName);
                    widgets.add(stepField);
                }catch (Exception ex){
                    Logger.error("Can't add widget object from JSON - " + ex.getMessage());
                }
            }

        }
    }


    public ScreenLayout(JSONObject style, List<StepField> widgets, int pageIndex) {
        this.style = style;
        this.widgets = widgets;
        this.pageIndex = pageIndex;
    }

    public JSONObject getStyle() {
        return style;
    }

    public List<StepField> getWidgets() {
        return widgets;
    }

    /**
     * The widgets as items to lay out, in widget order.
     */
    public List<PromotionItem> getItems() {
        // Returns a new list on each call, holding the same widget objects, or null when widgets
        // is null.
        return widgets == null ? null : new ArrayList<PromotionItem>(widgets);
    }

    public JSONObject toJson(){
        JSONObject json = new JSONObject();
        try {
            json.put("style",style);
            if(widgets != null){
                JSONObject widgetsJson = new JSONObject();
                for (int i = 0; i < widgets.size(); i++){
                    // Widgets are written keyed by list position ("0", "1", ...), not by the keys
                    // they were read from.
                    widgetsJson.put(String.valueOf(i), widgets.get(i).toJson());
                }
                json.put("widgets", widgetsJson);
            }
        }catch (Exception ex){
            Logger.error("Exception: " + ex.getMessage());
        }

        return json;
    }

    public ScreenLayout(ScreenLayout copy){
        // The style object is shared with the copy, while each widget becomes a new StepField
        // built from the original.
        this.style = copy.getStyle();
        this.pageIndex = copy.pageIndex;
        widgets = new ArrayList<>();
        if(copy.getWidgets() != null) {
            for (int i = 0; i < copy.getWidgets().size(); i++) {
                StepField s = copy.getWidgets().get(i);
                StepField stepField = new StepField(s);
                widgets.add(stepField);
            }
        }
    }
}
