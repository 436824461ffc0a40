package abbi.io.abbisdk;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * An element captured in power mode: the tapped view's description and text, or, inside a web
 * view, the tapped web element with its selector and page.
 */
public class CaptureElement extends BaseElement {
    private String selector;
    private String pageUrl;

    public CaptureElement(View view, Activity activity) {
        setDescription(new ViewPathInspector(view, activity, true).getCapture());
        setText(ViewUtils.getViewText(view));
    }

    public CaptureElement(WebView view, Activity activity, HighlightInfo webElement, String selector, String pageUrl) {
        ElementDescription description = new ViewPathInspector(view, activity, true).getCapture();
        description.setWebElement(webElement);
        setDescription(description);
        setText(webElement.getText());
        this.selector = selector;
        this.pageUrl = pageUrl;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("selector", selector).put("page_url", pageUrl);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return json;
    }
}
