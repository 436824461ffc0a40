package abbi.io.abbisdk;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Reads the signed-in user's record from the host's backend SDK, with the given fields. The fields
 * of the record become user attributes before the callback hears of it.
 */
public abstract class AbstractUserQuery {
    protected final String[] fields;
    protected final QueryCallback callback;

    public AbstractUserQuery(String[] fields, QueryCallback callback) {
        this.fields = fields;
        this.callback = callback;
    }

    public abstract void fetchUserRecord();

    public abstract boolean hasRestClient();

    public void onUserFetched(JSONObject user) {
        for (Iterator<String> it = user.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!"attributes".equals(key)) SdkCore.getInstance().getUser().setAttribute(key, user.opt(key));
        }
        if (callback != null) callback.onUserFetched(user);
    }

    public void onFetchFailed() {
        if (callback != null) callback.onFailed();
    }
}
