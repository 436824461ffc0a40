package abbi.io.abbisdk;

import org.json.JSONObject;

/**
 * Listeners the host app can give the SDK.
 */
public class WMListeners {

    /**
     * Receives each analytics event the SDK sends, as it is sent.
     */
    public interface WMAnalyticsListener {
        void onAnalyticsEvent(JSONObject event);
    }
}
