package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velravia.mapp.activity.DriverChatOnLoginScreen;

/**
 * Unread-message counter of the support chat, and the way into the chat screen. The count lives in
 * the MAPP_SP_NOTIFICATION preferences next to the chat SDK flags; screens read it for their badge
 * on resume and whenever "com.velravia.mapp.notification_action" is broadcast.
 */
public final class NotificationCounter {

    public static final String ACTION_NOTIFICATION = "com.velravia.mapp.notification_action";
    private static final String PREFS = "MAPP_SP_NOTIFICATION";
    private static final String KEY_UNREAD = "chat_unread_count";

    private static NotificationCounter instance;

    private final Context appContext;

    private NotificationCounter(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Sets the counter up once for the process's application; later calls return the same instance. A host that
     * makes a new application in the same process (Robolectric, per test) gets a counter of the new one.
     */
    public static synchronized NotificationCounter getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new NotificationCounter(context);
        }
        return instance;
    }

    /**
     * Before getInstance has run there is nothing to read, and the count is 0. Boxed, as some
     * screens read it through intValue().
     */
    public static Integer getCount() {
        NotificationCounter counter = instance;
        return counter == null ? 0 : counter.prefs().getInt(KEY_UNREAD, 0);
    }

    /**
     * Opening the conversation reads every message: the count drops to 0 and the badges of the
     * open screens are told to refresh before the chat screen starts.
     */
    public static void openChat(Activity activity) {
        NotificationCounter counter = getInstance(activity);
        counter.prefs().edit().putInt(KEY_UNREAD, 0).apply();
        activity.sendBroadcast(new Intent(ACTION_NOTIFICATION));
        activity.startActivity(new Intent(activity, DriverChatOnLoginScreen.class));
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
