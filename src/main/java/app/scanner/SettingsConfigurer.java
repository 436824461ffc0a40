/*
 * Callback contract that applies settings to a recognizer bundle, given an Android context.
 */
package app.scanner;

import android.content.Context;

public interface SettingsConfigurer {
    void configure(Context context, com.microblink.entities.recognizers.RecognizerBundle recognizers);
}
