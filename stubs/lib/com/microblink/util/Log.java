/*
 * Stand-in for Microblink BlinkID/BlinkInput (com.microblink, not served here): its logger, writing to android.util.Log with each "{}" of the
 * message replaced by the next argument and the caller's class as tag.
 */
package com.microblink.util;

public final class Log {

    public static void d(Object caller, String message, Object... args) {
        StringBuilder text = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = message.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            text.append(message, from, at).append(arg);
            from = at + 2;
        }
        text.append(message.substring(from));
        android.util.Log.d(caller.getClass().getSimpleName(), text.toString());
    }
}
