package abbi.io.abbisdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The SDK's cache of server answers (app definition, campaign list, power mode token) in the
 * app's shared preferences. Without an application nothing is stored and nothing is read.
 */
public class PreferenceStore {
    private static final PreferenceStore instance = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        Application app = SdkController.resolveApplication();
        return app == null ? null : app.getSharedPreferences("WalkMeSDK_Cache", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    /**
     * The stored text as JSON, or null when nothing is stored; stored text that is not JSON
     * throws.
     */
    public JSONObject getJson(String key) throws Exception {
        String value = getString(key);
        return value == null ? null : new JSONObject(value);
    }

    public void remove(String key) {
        SharedPreferences prefs = prefs();
        if (prefs != null) prefs.edit().remove(key).apply();
    }
}
