package abbi.io.abbisdk;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * The SDK's log. Debug, info and warning lines are written only while enabled (debug flag 1739 or
 * the server's debug header); errors always are. Messages with arguments are format strings.
 */
public class Logger {
    public static final String TAG = "NOVA_SDK";
    public static volatile boolean enabled = false;

    /**
     * The area a line belongs to, written before the message.
     */
    public enum Category {
        GENERAL, SWT, SEGMENTATION
    }

    private static String format(String message, Object... args) {
        if (message == null || args == null || args.length == 0) return String.valueOf(message);
        try {
            return String.format(message, args);
        } catch (IllegalFormatException e) {
            return message;
        }
    }

    public static void debug(String message, Object... args) {
        if (enabled) Log.d(TAG, format(message, args));
    }

    public static void debug(Category category, String message) {
        if (enabled) Log.d(TAG, category + " | " + message);
    }

    public static void info(String message, Object... args) {
        if (enabled) Log.i(TAG, format(message, args));
    }

    public static void info(Category category, String message) {
        if (enabled) Log.i(TAG, category + " | " + message);
    }

    public static void warn(String message, Object... args) {
        if (enabled) Log.w(TAG, format(message, args));
    }

    public static void log(String message, Object... args) {
        if (enabled) Log.v(TAG, format(message, args));
    }

    public static void error(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void error(Category category, String message) {
        Log.e(TAG, category + " | " + message);
    }

    public static void exception(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void logException(Throwable t) {
        exception(t);
    }
}
