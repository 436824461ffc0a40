package abbi.io.abbisdk.model;

import abbi.io.abbisdk.DraggableBubbleModel;
import abbi.io.abbisdk.Logger;
import abbi.io.abbisdk.PromotionAction;
import abbi.io.abbisdk.PromotionCache;
import abbi.io.abbisdk.PromotionContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A campaign as the server sends it: its identity, class, trigger, priority, caps, actions and
 * targeting condition. A campaign with a "steps" array is a walkthrough ({@link PromotionContent});
 * a single component is a {@link ComponentModel}, and a launcher a {@link DraggableBubbleModel}.
 */
public abstract class WMPromotionObject {
    protected String promotionId;
    protected String name;
    protected CampaignType cls;
    protected TriggerType trigger;
    protected int priority;
    protected int cap;
    protected int inSessionCap;
    protected int displayOrder;
    protected int rank;
    protected boolean nativeRateSurvey;
    protected String condition;
    protected JSONArray actionsJson;
    protected final List<PromotionAction> actions = new ArrayList<>();
    protected PromotionEventsData promotionEventsData;
    protected boolean impressionSent;

    public WMPromotionObject(JSONObject json) {
        promotionId = json.optString("promotion_id", json.optString("_id"));
        name = json.optString("name");
        cls = CampaignType.fromValue(json.optInt("type"));
        trigger = TriggerType.fromValue(json.optInt("trigger"));
        priority = json.optInt("priority");
        cap = json.optInt("cap", 1);
        inSessionCap = json.optInt("in_session_cap", 1);
        displayOrder = json.optInt("display_order");
        rank = json.optInt("rank");
        nativeRateSurvey = json.optBoolean("native_rate_survey");
        condition = json.optString("condition");
        actionsJson = json.optJSONArray("actions");
        if (actionsJson != null) {
            for (int i = 0; i < actionsJson.length(); i++) {
                JSONObject action = actionsJson.optJSONObject(i);
                if (action != null) actions.add(new PromotionAction(action));
            }
        }
        promotionEventsData = new PromotionEventsData(json.optString("context_id"));
    }

    /**
     * Builds the right kind of campaign for the data, or returns null when it cannot be read.
     */
    public static WMPromotionObject promotionWithData(JSONObject json) {
        try {
            if (json.optJSONArray("steps") != null) {
                return new PromotionContent(json);
            }
            if (CampaignType.fromValue(json.optInt("type")) == CampaignType.LAUNCHER) {
                return new DraggableBubbleModel(json);
            }
            return new ComponentModel(json);
        } catch (Exception e) {
            Logger.error("failed to read campaign " + e.getMessage());
            return null;
        }
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getName() {
        return name;
    }

    public CampaignType getCls() {
        return cls;
    }

    public void setCls(CampaignType cls) {
        this.cls = cls;
    }

    public TriggerType getTrigger() {
        return trigger;
    }

    public int getPriority() {
        return priority;
    }

    public int getInSessionCap() {
        return inSessionCap;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public int getRank() {
        return rank;
    }

    public List<PromotionAction> getActions() {
        return actions;
    }

    /**
     * The "actions" array as received, or null.
     */
    public JSONArray getActionsJson() {
        return actionsJson;
    }

    public PromotionEventsData getPromotionEventsData() {
        return promotionEventsData;
    }

    public boolean isWalkthrough() {
        return false;
    }

    public boolean isLauncher() {
        return cls == CampaignType.LAUNCHER;
    }

    public boolean isSWT() {
        return cls == CampaignType.SWT;
    }

    /**
     * The targeting condition, "" when the campaign has none.
     */
    public String getCondition() {
        return condition;
    }

    public boolean isNativeInAppRateSurvey() {
        return nativeRateSurvey;
    }

    /**
     * A cap of -1 is unlimited; otherwise the campaign is capped once it was seen cap times.
     */
    public boolean didReachCappingLimit() {
        return cap != -1 && PromotionCache.getInstance().getImpressionCount(promotionId) >= cap;
    }

    public boolean wasImpressionSent() {
        return impressionSent;
    }

    public void setImpressionSent() {
        impressionSent = true;
    }

}
