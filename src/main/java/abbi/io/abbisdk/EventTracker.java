/*
 * Builds analytics events as JSON and hands each one to the host's analytics listener and to the
 * network queue, which is flushed right away. The static track overloads all go through
 * sendSafely, which starts from event (type, time, session, user id, context id and, for a
 * campaign, its id, name and trigger data) and then adds key and value pairs. The instance track
 * for host events also reports the event name to the onboarding goals. Any failure while building
 * or sending is logged and swallowed, so a tracking call does not throw to its caller.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.ComponentModel;
import abbi.io.abbisdk.model.PromotionEventsData;
import abbi.io.abbisdk.model.WMPromotionObject;

import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's analytics: campaign impressions and presentations, calls to action, walkthrough
 * steps and the host's own events. Each event goes to the host's analytics listener and is sent
 * to the server.
 */
public class EventTracker {
    /**
     * Created lazily by getInstance and dropped by release; a later getInstance builds a new one.
     */
    private static EventTracker instance;

    public static synchronized EventTracker getInstance() {
        if (instance == null) instance = new EventTracker();
        return instance;
    }

    /**
     * Sends what is queued; a new session's events follow.
     */
    public static void reset() {
        // Unlike release, the instance is kept.
        NetworkCallback.getInstance().flush();
    }

    public static synchronized void release() {
        NetworkCallback.getInstance().flush();
        // The flush comes before the instance is dropped, so events already queued are sent first.
        instance = null;
    }

    /**
     * A host event (ABBI.sendTrackedEvent) with its parameters and source tag.
     */
    public void track(String eventName, Map eventMap, String correlationId) {
        try {
            // Host events carry no campaign fields; "source" holds the correlation id, and the map
            // is wrapped by JSONObject into "params".
            JSONObject event = event("custom", null).put("name", eventName).put("source", correlationId)
                    .put("params", new JSONObject(eventMap));
            send(event);
            // Goals hear of the event only after it was built and sent; an exception above skips
            // this call as well.
            OnboardingGoals.getInstance().onEvent(eventName);
        } catch (Exception e) {
            Logger.error("failed to track event " + e.getMessage());
        }
    }

    /**
     * An impression of the campaign.
     */
    public static void track(WMPromotionObject object) {
        sendSafely("impression", object, null);
    }

    public static void trackPresented(WMPromotionObject content) {
        sendSafely("presented", content, null);
    }

    /**
     * A call to action, with the id of the button or -1 when none.
     */
    public static void track(WMPromotionObject object, long buttonPosSec, String url) {
        // cta_id is the button id as passed, -1 when there is no button.
        sendSafely("cta", object, new Object[]{"cta", url, "cta_id", buttonPosSec});
    }

    public static void track(PromotionContent content, String url) {
        // PromotionContent is passed where a WMPromotionObject is taken, so its campaign fields
        // come from the same getters.
        sendSafely("cta", content, new Object[]{"cta", url});
    }

    /**
     * A walkthrough step was acted on; automate is 1 when the step ran by itself (5 for an
     * automated tap).
     */
    public static void track(PromotionContent content, ComponentModel firstStep, ComponentModel currentStep, int automate) {
        // stepId turns a missing step into null, and org.json's put with a null value removes the
        // key, so that field is left out of the event.
        sendSafely("step_action", content, new Object[]{"first_step", stepId(firstStep),
                "step", stepId(currentStep), "automated", automate});
    }

    public static void track(PromotionContent content, ComponentModel toStep, ComponentModel fromStep) {
        sendSafely("step_move", content, new Object[]{"from_step", stepId(fromStep), "step", stepId(toStep)});
    }

    public static void track(WMPromotionObject object, Integer firstStep, Integer currentStep, int stepClick, int stepView, int automated) {
        sendSafely("step", object, new Object[]{"first_step", firstStep, "step", currentStep,
                "click", stepClick, "view", stepView, "automated", automated});
    }

    /**
     * Same fields as the "step" event above, but typed "step_finished".
     */
    public static void trackPresented(WMPromotionObject object, Integer firstStep, Integer currentStep, int stepClick, int stepView, int automaticStep) {
        sendSafely("step_finished", object, new Object[]{"first_step", firstStep, "step", currentStep,
                "click", stepClick, "view", stepView, "automated", automaticStep});
    }

    private static Integer stepId(ComponentModel step) {
        return step != null ? step.getStepId() : null;
    }

    private static void sendSafely(String type, WMPromotionObject content, Object[] fields) {
        try {
            JSONObject event = event(type, content);
            if (fields != null) {
                // fields holds key and value in turn, so its length must be even: {"cta", url,
                // "cta_id", 3} gives cta=url and cta_id=3.
                for (int i = 0; i < fields.length; i += 2) event.put((String) fields[i], fields[i + 1]);
            }
            send(event);
        } catch (Exception e) {
            Logger.error("failed to track %s: %s", type, e.getMessage());
        }
    }

    private static JSONObject event(String type, WMPromotionObject content) throws Exception {
        // session is whatever status the network layer reports at the moment the event is built.
        JSONObject event = new JSONObject().put("type", type).put("time", System.currentTimeMillis())
                .put("session", NetworkCallback.getInstance().getStatus())
                .put("user_id", SdkCore.getInstance().getUserId())
                .put("context_id", ContextStore.getInstance().getContextId());
        if (content != null) {
            PromotionEventsData data = content.getPromotionEventsData();
            event.put("promotion_id", content.getPromotionId()).put("name", content.getName())
                    .put("trigger", data.getTriggerKind()).put("source", data.getSource())
                    .put("trigger_source", data.getTriggerSource()).put("trigger_label", data.getTriggerLabel());
        }
        return event;
    }

    private static void send(JSONObject event) {
        WMListeners.WMAnalyticsListener listener = FeatureFlags.getAnalyticsListener();
        // The listener sees the event before it is queued; if the listener throws, the event is
        // not queued and the caller logs the error.
        if (listener != null) listener.onAnalyticsEvent(event);
        NetworkCallback.getInstance().enqueue(event);
        // Every event is flushed at once rather than held back for a batch.
        NetworkCallback.getInstance().flush();
    }
}
