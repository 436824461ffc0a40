/*
 * Builds a component from its JSON. The PromotionContent constructor reads the shared campaign
 * keys first, then this class reads widgets, links, screens, style, the target element and the
 * step flags, and toJson writes them back. The template constructor copies a step through that
 * round trip, then swaps in a captured element, a new name and an action type. The getters return
 * the live lists and screen map, and isAutomateStep also depends on a feature flag.
 */
package abbi.io.abbisdk.model;

import abbi.io.abbisdk.CaptureElement;
import abbi.io.abbisdk.FeatureFlags;
import abbi.io.abbisdk.PromotionContent;
import abbi.io.abbisdk.PromotionItem;
import abbi.io.abbisdk.ScreenLayout;
import abbi.io.abbisdk.StepField;
import abbi.io.abbisdk.WalkElement;
import abbi.io.abbisdk.WidgetFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One component: a single-screen campaign, or one step of a walkthrough. It holds its widgets
 * ("fields"), its screens and the links that show them, its style and the element it points at.
 */
public class ComponentModel extends PromotionContent {
    /**
     * Null when the JSON has no step_id, which keeps it distinct from a step id of 0.
     */
    private Integer stepId;
    private final List<StepField> fields = new ArrayList<>();
    private final List<ComponentLink> links = new ArrayList<>();
    /**
     * Screens by index; a ComponentLink's target is one of these keys.
     */
    private final Map<Integer, ScreenLayout> screens = new HashMap<>();
    private JSONObject style;
    private WalkElement element;
    private boolean clickThrough;
    private boolean shown;
    private boolean promotionHidden;
    private boolean overlayStep;
    private boolean automateStep;
    private boolean immediate;
    private int delay;
    private int playState;
    /**
     * Read from step_type; the JSON type key holds the campaign class, which toJson writes from
     * cls.
     */
    private int type;
    private String stepLink;
    private String link;
    private boolean waitForTimeout;
    private String screenName;
    private int changeState;
    private boolean enabled;
    /**
     * Starts as 1 for an enabled component and 0 otherwise; setState can change it later.
     */
    private int state;
    private int actionType;
    private boolean fromTemplate;

    public ComponentModel(JSONObject json) {
        // super runs first, so promotionId is set before the widgets and screens below are tagged
        // with it.
        super(json);
        // has is checked because optInt would turn a missing key into 0.
        stepId = json.has("step_id") ? json.optInt("step_id") : null;
        JSONArray fieldsJson = json.optJSONArray("fields");
        if (fieldsJson != null) {
            for (int i = 0; i < fieldsJson.length(); i++) {
                JSONObject field = fieldsJson.optJSONObject(i);
                // Entries that are not objects are skipped; a widget with children becomes a group
                // through WidgetFactory.
                if (field != null) fields.add(WidgetFactory.create(field, promotionId));
            }
        }
        JSONArray linksJson = json.optJSONArray("links");
        if (linksJson != null) {
            for (int i = 0; i < linksJson.length(); i++) {
                JSONObject l = linksJson.optJSONObject(i);
                if (l != null) links.add(new ComponentLink(l));
            }
        }
        JSONObject screensJson = json.optJSONObject("screens");
        if (screensJson != null) {
            for (Iterator<String> it = screensJson.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONObject screen = screensJson.optJSONObject(key);
                // Keys must be integers such as "0" or "1"; any other key throws
                // NumberFormatException out of the constructor.
                if (screen != null) screens.put(Integer.parseInt(key), new ScreenLayout(screen, promotionId, key));
            }
        }
        style = json.optJSONObject("style");
        JSONObject elementJson = json.optJSONObject("element");
        // The element id comes from the element's own elementid key; a missing key gives an empty
        // string.
        if (elementJson != null) element = new WalkElement(elementJson, elementJson.optString("elementid"));
        clickThrough = json.optBoolean("click_through");
        shown = json.optBoolean("shown");
        promotionHidden = json.optBoolean("hidden");
        overlayStep = json.optBoolean("overlay");
        automateStep = json.optBoolean("automate");
        immediate = json.optBoolean("immediate");
        delay = json.optInt("delay");
        playState = json.optInt("play_state");
        type = json.optInt("step_type");
        // The null default keeps an absent link null instead of an empty string, which matches
        // toJson leaving the key out.
        stepLink = json.optString("step_link", null);
        link = json.optString("link", null);
        waitForTimeout = json.optBoolean("wait_for_timeout");
        screenName = json.optString("screen_name");
        changeState = json.optInt("change_state");
        // Defaults to true, so only an explicit false disables the component.
        enabled = json.optBoolean("enabled", true);
        state = enabled ? 1 : 0;
    }

    /**
     * A step made from a template step and a newly captured element. The new element replaces the
     * template's, the captured text names the step, and the action type (1 modify, 2 and 3 add)
     * becomes its change state.
     */
    public ComponentModel(ComponentModel template, CaptureElement captureElement, String text, int actionType) {
        // The copy is rebuilt from the template's JSON, so it gets its own field, link and screen
        // collections, and state is derived again from enabled.
        this(template.toJson());
        // The template's element id is kept when it has one; with no template element the id is
        // null.
        this.element = new WalkElement(captureElement.toJson(), template.element != null ? template.element.getElementId() : null);
        this.name = text;
        // Set here because the JSON constructor does not read action_type, so it would otherwise
        // stay 0.
        this.actionType = actionType;
        this.changeState = actionType;
    }

    /**
     * The keys the JSON constructor reads, so a step can be copied.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // put with a null value leaves the key out, so a null stepId, style, stepLink or link
            // reads back as null.
            json.put("promotion_id", promotionId).put("name", name).put("type", cls.getValue())
                    .put("priority", priority).put("step_id", stepId).put("style", style)
                    .put("click_through", clickThrough).put("shown", shown).put("hidden", promotionHidden)
                    .put("overlay", overlayStep).put("automate", automateStep).put("immediate", immediate)
                    .put("delay", delay).put("play_state", playState).put("step_type", type)
                    .put("step_link", stepLink).put("link", link).put("wait_for_timeout", waitForTimeout)
                    .put("screen_name", screenName).put("change_state", changeState).put("enabled", enabled)
                    .put("state", state).put("action_type", actionType).put("from_template", fromTemplate)
                    .put("actions", actionsJson);
            if (element != null) json.put("element", element.toJson());
            JSONArray fieldsJson = new JSONArray();
            // Widgets, links and screens are written through each item's own toJson, in the shapes
            // the constructor parses.
            for (StepField field : fields) fieldsJson.put(field.toJson());
            json.put("fields", fieldsJson);
            JSONArray linksJson = new JSONArray();
            for (ComponentLink link : links) linksJson.put(link.toJson());
            json.put("links", linksJson);
            JSONObject screensJson = new JSONObject();
            for (Map.Entry<Integer, ScreenLayout> screen : screens.entrySet()) {
                // Integer keys go back to strings, the form the constructor parses with
                // Integer.parseInt.
                screensJson.put(String.valueOf(screen.getKey()), screen.getValue().toJson());
            }
            json.put("screens", screensJson);
        } catch (Exception ignored) {
        }
        return json;
    }

    @Override
    public ComponentModel getComponentModel() {
        return this;
    }

    /**
     * The component's own widgets, shown on the overlay beside its screens.
     */
    @Override
    public List<PromotionItem> getPromotionViews() {
        // Null, not an empty list, when there are no widgets; otherwise a new list, so changing it
        // leaves fields as they are.
        return fields.isEmpty() ? null : new ArrayList<PromotionItem>(fields);
    }

    public Integer getStepId() {
        return stepId;
    }

    public List<StepField> getFields() {
        return fields;
    }

    public List<ComponentLink> getLinks() {
        return links;
    }

    public Map<Integer, ScreenLayout> getScreens() {
        return screens;
    }

    public JSONObject getStyle() {
        return style;
    }

    public WalkElement getElement() {
        return element;
    }

    public boolean isClickThrough() {
        return clickThrough;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isPromotionHidden() {
        return promotionHidden;
    }

    public boolean isOverlayStep() {
        return overlayStep;
    }

    /**
     * Automated steps run by themselves only while the host allows automation.
     */
    public boolean isAutomateStep() {
        // When this is false an automated step is treated like any other:
        // WalkthroughPlayer.onTouch then moves on with the user's tap.
        return automateStep && FeatureFlags.isAutomationEnabled();
    }

    public boolean isImmediate() {
        return immediate;
    }

    public int getDelay() {
        return delay;
    }

    public int getPlayState() {
        return playState;
    }

    public int getType() {
        return type;
    }

    public String getStepLink() {
        return stepLink;
    }

    public String getLink() {
        return link;
    }

    public boolean isWaitForTimeout() {
        return waitForTimeout;
    }

    public String getScreenName() {
        return screenName;
    }

    public int getChangeState() {
        return changeState;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only state changes here; enabled, which gave state its first value, stays as read.
     */
    public void setState(int state) {
        this.state = state;
    }

    public boolean isPendingCapture() {
        // Pending is campaign class 3, as read from the type key.
        return cls == CampaignType.PENDING;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setFromTemplate(boolean fromTemplate) {
        this.fromTemplate = fromTemplate;
    }
}
