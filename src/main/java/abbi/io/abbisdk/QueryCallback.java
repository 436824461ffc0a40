package abbi.io.abbisdk;

import org.json.JSONObject;

/**
 * The result of a user record query.
 */
public interface QueryCallback {
    void onUserFetched(JSONObject user);

    void onFailed();
}
