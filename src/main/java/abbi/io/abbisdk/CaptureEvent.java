/*
 * Sends one finished capture to the editor through ApiClient.sendCapture and then always switches
 * to RestartFlow, whether the request succeeds, fails or cannot be built. The bubble state tracks
 * the request: simple while it runs, info on success, alert on a failed request. The screenshots
 * are Base64-encoded into a JSON object keyed like the given map, and the element is serialized
 * with its own toJson.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.api.ApiClient;

import android.util.Base64;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The end of a capture: the captured data (an element's description, or a whole flow's steps) is
 * sent to the editor with its text, mode (0 new element, 3 recaptured element, 4 flow, 6 smart
 * walkthrough), element and screenshots; then the flow starts over for the next capture.
 */
public class CaptureEvent extends BaseStep {
    private final Object data;
    private final String text;
    private final int mode;
    private final BaseElement element;
    private final HashMap<String, byte[]> screenshots;

    public CaptureEvent(StepContext context, Object data, String text, int mode, BaseElement element, HashMap<String, byte[]> screenshots) {
        super(context);
        this.data = data;
        this.text = text;
        this.mode = mode;
        this.element = element;
        this.screenshots = screenshots;
    }

    @Override
    public void onStart() {
        // Set before the request so the bubble changes at once while the upload is pending.
        dispatchEvent(BubbleStates.simpleState());
        try {
            JSONObject images = new JSONObject();
            // A null map, or an entry with null bytes, is skipped, so "screenshots" can be an
            // empty object; NO_WRAP keeps each image on one line.
            if (screenshots != null) {
                for (Map.Entry<String, byte[]> shot : screenshots.entrySet()) {
                    if (shot.getValue() != null) images.put(shot.getKey(), Base64.encodeToString(shot.getValue(), Base64.NO_WRAP));
                }
            }
            // With no element, org.json's put with a null value leaves the "element" key out of
            // the body.
            JSONObject body = new JSONObject().put("mode", mode).put("data", data).put("text", text)
                    .put("element", element != null ? element.toJson() : null).put("screenshots", images);
            ApiClient.getInstance().sendCapture(body, new DisplayItem() {
                @Override
                public void onSuccess(JSONObject result, Map<String, List<String>> headers) {
                    dispatchEvent(BubbleStates.infoState());
                    // The next capture starts only after the server has answered.
                    switchTo(new RestartFlow(stepContext));
                }

                @Override
                public void onFailure(JSONObject result, Error error) {
                    Logger.error("failed to send capture " + error.getMessage());
                    dispatchEvent(BubbleStates.alertState());
                    // A failed upload is logged and shown as an alert, but the flow still starts
                    // over rather than retrying.
                    switchTo(new RestartFlow(stepContext));
                }
            });
        } catch (Exception e) {
            // A JSON or encoding error here means the request was never sent, so no callback will
            // run; the restart is done directly, without the alert state.
            Logger.error("failed to build capture " + e.getMessage());
            switchTo(new RestartFlow(stepContext));
        }
    }
}
