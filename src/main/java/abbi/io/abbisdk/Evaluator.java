package abbi.io.abbisdk;

import abbi.io.abbisdk.model.WMPromotionObject;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Decides which campaigns the user is eligible for. A campaign without a condition always is;
 * otherwise its condition's step tokens are resolved on screen and the rest is evaluated against
 * the user's attributes. Until a campaign's result is in, it is not eligible.
 */
public class Evaluator implements StepConditionEvaluator.EvaluationCallback {
    private static final Evaluator instance = new Evaluator();
    private final Map<String, Boolean> results = new HashMap<>();
    private final Map<String, JSONObject> evaluations = new HashMap<>();

    public static Evaluator getInstance() {
        return instance;
    }

    /**
     * Starts the evaluation when the campaign has none yet. Campaigns of a cancelled schedule
     * group are not eligible.
     */
    public synchronized boolean isEligible(String promotionId) {
        if (ScheduleStore.getInstance().isCancelled(CampaignGroupStore.getInstance().getGroupId(promotionId))) {
            return false;
        }
        Boolean result = results.get(promotionId);
        if (result == null) {
            evaluate(promotionId);
            result = results.get(promotionId);
        }
        return result != null && result;
    }

    /**
     * The condition, the expression it became and its result, or null before evaluation.
     */
    public synchronized JSONObject getEvaluation(String promotionId) {
        return evaluations.get(promotionId);
    }

    /**
     * Forgets every result, so conditions are evaluated again with the current attributes and
     * screen.
     */
    public synchronized void refresh() {
        results.clear();
        evaluations.clear();
    }

    public void evaluate(String promotionId) {
        WMPromotionObject promotion = PromoDataManager.getInstance().getPromotion(promotionId);
        if (promotion == null) return;
        String condition = promotion.getCondition();
        if (TextUtils.isEmpty(condition)) {
            onEvaluated("", promotionId);
        } else {
            new StepConditionEvaluator(condition, promotionId, this).evaluate(promotionId);
        }
    }

    @Override
    public synchronized void onEvaluated(String result, String tag) {
        ExpressionParser.Result value = ExpressionEvaluator.evaluate(result);
        results.put(tag, value.getValue());
        try {
            WMPromotionObject promotion = PromoDataManager.getInstance().getPromotion(tag);
            evaluations.put(tag, new JSONObject().put("condition", promotion != null ? promotion.getCondition() : null)
                    .put("expression", result).put("result", value.getValue())
                    .put("error", value.getError()).put("failed", value.isFailed()));
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }
}
