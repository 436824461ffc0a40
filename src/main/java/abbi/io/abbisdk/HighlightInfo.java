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
    private WebElementResolver.Callback callback;

    /**
     * Reads the string form that toJson writes; the callback is told when the page reports the
     * element's bounds.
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
        this.callback = callback;
    }

    public void setCallback(WebElementResolver.Callback callback) {
        this.callback = callback;
    }

    /**
     * Called by the bridge with the element's bounds on screen.
     */
    public void updateBounds(RectF bounds) {
        this.bounds = bounds;
        if (callback != null) callback.onResolved(this);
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
