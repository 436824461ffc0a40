/*
 * Sends all of the SDK's server requests through one path. Each public call builds a path under
 * apps/{key}/, request wraps it in a Request and queues it on a two-thread pool, and call opens
 * the connection, sets headers, posts any JSON body and reads the answer. The result goes to
 * deliverSuccess or deliverFailure, which post the callback to the main thread. The shared
 * instance and its pool are replaced by reset and stop, and screenId narrows the campaign list
 * that notifyAppDataReady asks for.
 */
package abbi.io.abbisdk.api;

import abbi.io.abbisdk.ActivityTracker;
import abbi.io.abbisdk.DisplayItem;
import abbi.io.abbisdk.FeatureFlags;
import abbi.io.abbisdk.Logger;
import abbi.io.abbisdk.PathProvider;
import abbi.io.abbisdk.PreferenceStore;
import abbi.io.abbisdk.PromoDataManager;
import abbi.io.abbisdk.PromotionCache;
import abbi.io.abbisdk.SdkCore;
import abbi.io.abbisdk.TrustAllManager;
import abbi.io.abbisdk.UiScheduler;

import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The SDK's calls to its server, each run on a background thread with the app key, secret and user
 * id as headers; the answer comes back on the main thread. Paths, under the server url:
 * apps/{key}/definition, apps/{key}/users/{user}, apps/{key}/campaigns[?screen=],
 * apps/{key}/campaigns/{id}?revision=, and apps/{key}/events for analytics.
 */
public class ApiClient {
    /**
     * Created lazily by getInstance; reset sets it back to null, so the next call builds a new
     * client.
     */
    private static ApiClient instance;
    /**
     * Two worker threads, so at most two requests run at once and the rest wait in the pool's
     * queue; stop replaces this pool.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Null asks for the full campaign list; otherwise the list is filtered with the screen query
     * parameter.
     */
    private String screenId;

    public static synchronized ApiClient getInstance() {
        if (instance == null) instance = new ApiClient();
        return instance;
    }

    /**
     * A fresh client for a restarted SDK; requests still running are stopped.
     */
    public static synchronized void reset() {
        if (instance != null) instance.stop();
        instance = null;
    }

    /**
     * Interrupts running requests; their callers, and those of requests still waiting, are told
     * "thread interrupted". Requests made after a new start go out again.
     */
    public void stop() {
        // shutdownNow interrupts running workers and returns the requests that never started.
        // request only queues Request objects, so the cast holds, and each of those callers still
        // gets a failure.
        for (Runnable waiting : executor.shutdownNow()) {
            deliverFailure(((Request) waiting).callback, null, new Error("thread interrupted"));
        }
        // Without a new pool every later execute would be rejected and fail at once in request.
        executor = Executors.newFixedThreadPool(2);
    }

    public void fetchAppDefinition(DisplayItem callback) {
        get("definition", callback);
    }

    /**
     * The user record; when it arrives it is merged into the SDK's user.
     */
    public void fetchUserData(final DisplayItem callback) {
        // A null or empty user id is sent as anonymous; Uri.encode keeps characters such as / in
        // the id from changing the path.
        String userId = SdkCore.getInstance().getUserId();
        get("users/" + Uri.encode(TextUtils.isEmpty(userId) ? "anonymous" : userId), new DisplayItem() {
            @Override
            public void onSuccess(JSONObject data, Map<String, List<String>> headers) {
                // The user is loaded before the caller hears of success, so the caller already
                // sees the merged data.
                SdkCore.getInstance().getUser().load(data);
                callback.onSuccess(data, headers);
            }

            @Override
            public void onFailure(JSONObject data, Error error) {
                callback.onFailure(data, error);
            }
        });
    }

    public void fetchPromotion(String promotionId, String revision, DisplayItem callback) {
        get("campaigns/" + Uri.encode(promotionId) + "?revision=" + Uri.encode(revision), callback);
    }

    /**
     * The app definition is in: the campaign list is fetched for the current screen. Offline, or
     * when the server cannot be reached, the last list received is used.
     */
    public void notifyAppDataReady() {
        // Offline, no request is made at all; only the stored list is applied.
        if (ActivityTracker.getInstance().isOffline()) {
            loadCachedPromotions();
            return;
        }
        get(screenId == null ? "campaigns" : "campaigns?screen=" + Uri.encode(screenId), new DisplayItem() {
            @Override
            public void onSuccess(JSONObject data, Map<String, List<String>> headers) {
                // The second argument is true here and false in loadCachedPromotions; it is the
                // only difference between a server answer and the stored copy.
                PromoDataManager.getInstance().setPromoData(data, true);
            }

            @Override
            public void onFailure(JSONObject data, Error error) {
                // Any failure, an HTTP error code or an exception alike, falls back to the stored
                // list.
                loadCachedPromotions();
            }
        });
    }

    private void loadCachedPromotions() {
        try {
            // A missing entry or a read error leaves the current campaign data as it is; only a
            // non-null stored object is applied.
            JSONObject cached = PreferenceStore.getInstance().getJson("PROMOTION_DATA");
            if (cached != null) PromoDataManager.getInstance().setPromoData(cached, false);
        } catch (Exception e) {
            Logger.error("no cached campaigns " + e.getMessage());
        }
    }

    /**
     * The screen the campaigns are asked for; a change fetches the list again.
     */
    public void setScreenId(String screenId) {
        // Null-aware comparison: null to null and "a" to "a" are no change, while null to "a" or
        // "a" to null is a change.
        boolean changed = screenId == null ? this.screenId != null : !screenId.equals(this.screenId);
        this.screenId = screenId;
        // Refetching waits until a first list has been fetched, so a screen set before then is
        // only stored for notifyAppDataReady to use.
        if (changed && !ActivityTracker.getInstance().isOffline() && PromoDataManager.getInstance().isDataFetched()) {
            notifyAppDataReady();
        }
    }

    /**
     * True when the campaign was shown in an earlier session.
     */
    public boolean wasSeenBefore(String promotionId) {
        long lastShown = PromotionCache.getInstance().getLastShown(promotionId);
        // Session start in milliseconds: with 120 seconds since start, it is now minus 120000. A
        // lastShown of 0 (never shown) is excluded, and a time inside the current session returns
        // false.
        long sessionStart = System.currentTimeMillis() - SdkCore.getInstance().getSecondsSinceStart() * 1000;
        return lastShown > 0 && lastShown < sessionStart;
    }

    /**
     * An element or flow captured in power mode, for the editor.
     */
    public void sendCapture(JSONObject body, DisplayItem callback) {
        // Captures go to the main API url and events to the analytics url; both are POSTs because
        // the body is non-null.
        request(PathProvider.getApiUrl(), "captures", body, callback);
    }

    public void sendEvents(JSONObject body, DisplayItem callback) {
        request(PathProvider.getAnalyticsUrl(), "events", body, callback);
    }

    private void get(String path, DisplayItem callback) {
        request(PathProvider.getApiUrl(), path, null, callback);
    }

    private void request(final String base, final String path, final JSONObject body, final DisplayItem callback) {
        // base is followed directly by apps/, so it must end in a slash; the app key is encoded as
        // a single path segment.
        final String url = base + "apps/" + Uri.encode(FeatureFlags.getAppKey()) + "/" + path;
        try {
            executor.execute(new Request(url, body, callback));
        } catch (Exception e) {
            // execute rejects work on a pool that has been shut down; the caller then gets a
            // failure instead of no answer.
            deliverFailure(callback, null, new Error("thread interrupted"));
        }
    }

    /**
     * Keeps its callback as a field so stop can fail the requests it removes from the queue before
     * they run.
     */
    private class Request implements Runnable {
        final String url;
        final JSONObject body;
        final DisplayItem callback;

        Request(String url, JSONObject body, DisplayItem callback) {
            this.url = url;
            this.body = body;
            this.callback = callback;
        }

        @Override
        public void run() {
            call(url, body, callback);
        }
    }

    private void call(String url, JSONObject body, DisplayItem callback) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            TrustAllManager.applyTo(conn);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("x-app-key", FeatureFlags.getAppKey());
            conn.setRequestProperty("x-app-secret", String.valueOf(FeatureFlags.getAppSecret()));
            String userId = SdkCore.getInstance().getUserId();
            // The user, language and token headers are only set when there is a value.
            if (userId != null) conn.setRequestProperty("x-user-id", userId);
            String language = SdkCore.getInstance().getLanguage();
            if (language != null) conn.setRequestProperty("Accept-Language", language);
            if (PathProvider.getToken() != null) conn.setRequestProperty("Authorization", "Bearer " + PathProvider.getToken());
            // A body turns the request into a JSON POST; without one the connection stays a GET.
            // Headers must be set before getOutputStream starts the request.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // Codes from 400 up carry their text in the error stream; getErrorStream can return
            // null, which read turns into an empty string.
            String text = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            // An empty answer becomes an empty object; text that is not JSON throws and ends in
            // the catch below.
            JSONObject json = TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text);
            // Checked after the answer is read: a request interrupted by stop whose answer still
            // arrived is reported as interrupted, not delivered.
            if (Thread.currentThread().isInterrupted()) {
                deliverFailure(callback, null, new Error("thread interrupted"));
            } else if (code < 400) {
                deliverSuccess(callback, json, conn.getHeaderFields());
            } else {
                // The parsed error body is passed along with the code, as in HTTP 404.
                deliverFailure(callback, json, new Error("HTTP " + code));
            }
        } catch (Exception e) {
            Logger.error("request %s failed: %s", url, e.getMessage());
            // String.valueOf turns a null exception message into the text null.
            deliverFailure(callback, null, new Error(Thread.currentThread().isInterrupted() ? "thread interrupted" : String.valueOf(e.getMessage())));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static String read(InputStream in) throws Exception {
        // No stream gives an empty string, which call treats as an empty object.
        if (in == null) return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0) out.write(buffer, 0, n);
            // Decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        }
    }

    private static void deliverSuccess(final DisplayItem callback, final JSONObject json, final Map<String, List<String>> headers) {
        // A null callback wants no answer, so nothing is posted.
        if (callback == null) return;
        UiScheduler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(json, headers);
            }
        });
    }

    private static void deliverFailure(final DisplayItem callback, final JSONObject json, final Error error) {
        if (callback == null) return;
        UiScheduler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(json, error);
            }
        });
    }
}
