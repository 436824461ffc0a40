/*
 * Fetches a configured url on a background thread and stores the response body in
 * SharedPreferences together with that url and the configured version. The constructor reads url
 * and version from JSON. start keeps only a weak reference to the preferences and launches
 * UrlFetchTask, whose onPostExecute passes the result to saveResponse on the main thread. If the
 * preferences object has been garbage-collected by then, the response is dropped.
 */
package abbi.io.abbisdk;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONObject;

public class PurchaseEventSender {
    public final String url;
    public final int version;

    /**
     * Starts out empty, so saveResponse stores nothing if it runs before start has supplied
     * preferences.
     */
    public WeakReference<SharedPreferences> prefsRef = new WeakReference<SharedPreferences>(null);

    public PurchaseEventSender(JSONObject jsonObject) {
        // -532 is used when the JSON has no version, and it is stored as is.
        version = jsonObject.optInt("version", -532);
        // A missing url gives "", not null. The fetch is then attempted, fails inside the catch,
        // and nothing is stored.
        url = jsonObject.optString("url");
    }

    public int getVersion() {
        return version;
    }

    public void start(SharedPreferences shrdPrefs) {
        prefsRef = new WeakReference<SharedPreferences>(shrdPrefs);
        // THREAD_POOL_EXECUTOR lets this fetch run alongside other AsyncTasks instead of waiting
        // in the default serial queue.
        new UrlFetchTask(this, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The url, version and content are put through one editor and applied together, so an earlier
     * stored response is replaced as a set. apply writes to disk asynchronously.
     */
    public void saveResponse(String response) {
        Logger.debug("sendPurchaseEvent Success: %s", response);
        if(prefsRef.get()!= null) {
            SharedPreferences.Editor edt = prefsRef.get().edit();
            edt.putString("url", this.url);
            edt.putInt("version", this.version);
            edt.putString("content", response);
            edt.apply();
        }
    }

    public static class UrlFetchTask extends AsyncTask<Void, Void, String> {

        public final String url;
        public final PurchaseEventSender owner;

        public UrlFetchTask(PurchaseEventSender owner, String url) {
            super();
            this.url = url;
            this.owner = owner;
        }

        @Override
        public String doInBackground(Void... params) {
            String response = "";
            StringBuilder result = new StringBuilder();
            HttpURLConnection conn = null;
            InputStream in = null;
            BufferedReader reader = null;
            try {
                if (url != null) {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    TrustAllManager.applyTo(conn);
                } else {
                    return response;
                }
                // Any status other than 200 leaves the builder empty, so the task returns ""
                // rather than null.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = new BufferedInputStream(conn.getInputStream());
                    reader = new BufferedReader(new InputStreamReader(in, Charset.defaultCharset()));

                    String line;
                    // readLine strips line terminators, so a body of "a\nb" is stored as "ab".
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    in.close();
                }
                response = result.toString();
            } catch (Exception ex) {
                Logger.error("Failed to request data. error: %s", ex.getMessage());
                response = null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignored) {
                    }
                }
                try {
                    if (in != null) in.close();
                } catch (Exception ignored) {
                }
            }
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // result is null when the fetch failed, and nothing is saved then. An empty
            // result is still saved and replaces any earlier content.
            if (result == null) {
                return;
            }
            if(result.isEmpty() && url != null ) {
                Logger.error("Url '%s' returned empty.",url);
            }
            owner.saveResponse(result);
        }
    }
}
