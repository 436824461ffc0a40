package abbi.io.abbisdk;

import android.graphics.RectF;

import org.json.JSONObject;

/**
 * An element inside a web page: its CSS selector, the page url, its text, whether it is an input
 * field, and its bounds on screen as last reported by the page.
 */
public class HighlightInfo {
    private String selector;
    private String pageUrl;
    private String text;
    private boolean input;
    private RectF bounds = new RectF();

    /**
     * Reads the string form that toJson writes.
     */
    public HighlightInfo(String json, WebElementResolver.Callback callback) {
        try {
            JSONObject o = new JSONObject(json);
            selector = o.optString("selector");
            pageUrl = o.optString("page_url");
            text = o.optString("text");
            input = o.optBoolean("is_input");
            JSONObject b = o.optJSONObject("bounds");
            if (b != null) {
                bounds = new RectF((float) b.optDouble("left"), (float) b.optDouble("top"),
                        (float) b.optDouble("right"), (float) b.optDouble("bottom"));
            }
        } catch (Exception e) {
            Logger.error("failed to read web element " + e.getMessage());
        }
        setCallback(callback);
    }

    /**
     * The callback is told at once when the element's bounds are already known.
     */
    public void setCallback(WebElementResolver.Callback callback) {
        if (callback != null && !bounds.isEmpty()) callback.onResolved(this);
    }

    public String getSelector() {
        return selector;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getText() {
        return text;
    }

    public boolean isInput() {
        return input;
    }

    public RectF getBounds() {
        return bounds;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("selector", selector).put("page_url", pageUrl).put("text", text).put("is_input", input)
                    .put("bounds", new JSONObject().put("left", bounds.left).put("top", bounds.top)
                            .put("right", bounds.right).put("bottom", bounds.bottom));
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return json;
    }
}
