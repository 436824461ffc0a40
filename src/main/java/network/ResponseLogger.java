package network;

import android.util.Log;

public class ResponseLogger {

    public static String fireToken = "";
    public static int retryCount = 1;
    public static String cachedText = "";
    // Session token and notification id for the request headers; never null, OkHttp refuses null
    // header values.
    public static String token = "";
    public static String notificationId = "";

    /**
     * Logs in 2000-character chunks. 4500 chars give 0–2000, 2000–4000 and 4000–4500. An exact
     * multiple such as 4000 also logs one empty final chunk. Null input throws.
     */
    public static void logLongMessage(String text) {
        int iteration = text.length() / 2000;
        for (int i = 0; i <= iteration; i++) {
            int max = (i + 1) * 2000;
            if (max > text.length()) {
                max = text.length();
            }
            String printString = text.substring(i * 2000, max);
            Log.d("responseFromServer", printString);
        }

    }

}
