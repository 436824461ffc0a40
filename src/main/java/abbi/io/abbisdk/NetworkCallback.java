package abbi.io.abbisdk;

import abbi.io.abbisdk.api.ApiClient;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's outgoing analytics queue and its data session. Events wait here until flush sends
 * them; a data refresh starts a new session (its number is the status capping counts against) and
 * has every campaign's conditions evaluated again.
 */
public class NetworkCallback {
    private static final NetworkCallback instance = new NetworkCallback();
    private JSONArray queue = new JSONArray();
    private int session;

    public static NetworkCallback getInstance() {
        return instance;
    }

    public synchronized void enqueue(JSONObject event) {
        queue.put(event);
    }

    /**
     * Sends the queued events in one request; if it fails they are queued again.
     */
    public synchronized void flush() {
        if (queue.length() == 0) return;
        final JSONArray events = queue;
        queue = new JSONArray();
        try {
            ApiClient.getInstance().sendEvents(new JSONObject().put("events", events), new DisplayItem() {
                @Override
                public void onSuccess(JSONObject data, Map<String, List<String>> headers) {
                    Logger.debug("sent %d events", events.length());
                }

                @Override
                public void onFailure(JSONObject data, Error error) {
                    synchronized (NetworkCallback.this) {
                        for (int i = 0; i < events.length(); i++) queue.put(events.opt(i));
                    }
                }
            });
        } catch (Exception e) {
            Logger.error("failed to send events " + e.getMessage());
        }
    }

    public synchronized void cancelAll() {
        queue = new JSONArray();
    }

    public synchronized void refreshData() {
        session++;
        Evaluator.getInstance().refresh();
    }

    /**
     * The number of the current data session.
     */
    public synchronized int getStatus() {
        return session;
    }
}
