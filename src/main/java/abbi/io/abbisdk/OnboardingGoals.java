package abbi.io.abbisdk;

import java.util.Map;

import org.json.JSONObject;

/**
 * The goals of onboarding lists: each item is done once its completion goal (an event name) was
 * tracked. A list's state is the user attribute "oblist_<campaign>".
 */
public class OnboardingGoals {
    private static final OnboardingGoals instance = new OnboardingGoals();

    public static OnboardingGoals getInstance() {
        return instance;
    }

    /**
     * The list's items as {item: {"goal": name, "done": false}}; "{}" for an unknown list.
     */
    public String getGoalsJson(String promotionId) {
        JSONObject json = new JSONObject();
        for (Map.Entry<Map<String, String>, String> list : PromoDataManager.getInstance().getMap().entrySet()) {
            if (!promotionId.equals(list.getValue())) continue;
            try {
                for (Map.Entry<String, String> item : list.getKey().entrySet()) {
                    json.put(item.getKey(), new JSONObject().put("goal", item.getValue()).put("done", false));
                }
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
        return json.toString();
    }

    /**
     * Marks done every item whose goal is this event and stores the changed lists.
     */
    public void onEvent(String eventName) {
        for (String promotionId : PromoDataManager.getInstance().getMap().values()) {
            Object stored = SdkCore.getInstance().getUser().get("oblist_" + promotionId);
            if (stored == null) continue;
            try {
                JSONObject list = new JSONObject(String.valueOf(stored));
                boolean changed = false;
                for (java.util.Iterator<String> it = list.keys(); it.hasNext(); ) {
                    JSONObject item = list.optJSONObject(it.next());
                    if (item != null && eventName.equals(item.optString("goal")) && !item.optBoolean("done")) {
                        item.put("done", true);
                        changed = true;
                    }
                }
                if (changed) ABBI.setUserAttribute("oblist_" + promotionId, list.toString());
            } catch (Exception e) {
                Logger.error("bad onboarding list " + e.getMessage());
            }
        }
    }
}
