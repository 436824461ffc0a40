package app.resources;

import android.content.Context;

/**
 * Support-chat session of this process: the push token given at init and the driver registered
 * after sign-in. logout forgets the driver; clear drops the whole session.
 */
public final class SessionManager {

    private static String pushToken = "";
    private static SessionListener user;

    private SessionManager() {
    }

    public static synchronized void init(Context context, String fcmToken) {
        pushToken = fcmToken == null ? "" : fcmToken;
    }

    public static synchronized void registerListener(SessionListener listener) {
        user = listener;
    }

    public static synchronized void logout() {
        user = null;
    }

    public static synchronized void clear() {
        user = null;
        pushToken = "";
    }
}
