/*
 * Keeps the host's start-up settings in static fields that the rest of the SDK reads through
 * getters. Setters overwrite without checks, and clear restores the defaults that the field
 * initialisers give: key "-1", automation on, and everything else off or null. Web and JavaScript
 * bridge support are not stored here; they are worked out on each call from SdkCore's capture
 * settings.
 */
package abbi.io.abbisdk;

import java.util.UUID;

/**
 * The settings the host app gives the SDK at start: credentials, listeners and switches. clear
 * puts them back to the state before start.
 */
public class FeatureFlags {
    private static String appKey = "-1";
    private static String appSecret;
    private static ABBI.WMCampaignInfoListener campaignListener;
    private static WMListeners.WMAnalyticsListener analyticsListener;
    private static boolean encryptAllData;
    /**
     * Automation is on by default, and clear sets it back to true, not false.
     */
    private static boolean automationEnabled = true;
    /**
     * Null means the host set no timeout; that is why the type is Integer rather than int.
     */
    private static Integer sessionTimeout;
    private static boolean devMode;

    public static void setCredentials(String key, String secret) {
        appKey = key;
        appSecret = secret;
    }

    /**
     * "-1" until the SDK is started with a key.
     */
    public static String getAppKey() {
        return appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static void setCampaignInfoListener(ABBI.WMCampaignInfoListener listener) {
        campaignListener = listener;
    }

    public static ABBI.WMCampaignInfoListener getCampaignListener() {
        return campaignListener;
    }

    public static void setAnalyticsListener(WMListeners.WMAnalyticsListener listener) {
        analyticsListener = listener;
    }

    public static WMListeners.WMAnalyticsListener getAnalyticsListener() {
        return analyticsListener;
    }

    public static void setEncryptAllData(boolean encrypt) {
        encryptAllData = encrypt;
    }

    public static boolean isEncryptAllData() {
        return encryptAllData;
    }

    public static void setAutomationEnabled(boolean enabled) {
        automationEnabled = enabled;
    }

    public static boolean isAutomationEnabled() {
        return automationEnabled;
    }

    public static void setSessionTimeout(Integer timeout) {
        sessionTimeout = timeout;
    }

    public static Integer getSessionTimeout() {
        return sessionTimeout;
    }

    public static void setDevMode(boolean dev) {
        devMode = dev;
    }

    public static boolean isDevMode() {
        return devMode;
    }

    /**
     * Web content support comes with the app definition's capture settings.
     */
    public static boolean isWebEnabled() {
        CaptureSettings settings = SdkCore.getInstance().getCaptureSettings();
        // Until SdkCore has capture settings, web support reads as off.
        return settings != null && settings.isWebEnabled();
    }

    /**
     * The JavaScript bridge runs wherever web content is supported.
     */
    public static boolean isJsBridgeEnabled() {
        return isWebEnabled();
    }

    public static String createClientId() {
        // A new random UUID on every call; nothing here keeps it.
        return UUID.randomUUID().toString();
    }

    /**
     * Each value here must match its field initialiser above, so a new setting needs a reset line
     * here too.
     */
    public static void clear() {
        appKey = "-1";
        appSecret = null;
        campaignListener = null;
        analyticsListener = null;
        encryptAllData = false;
        automationEnabled = true;
        sessionTimeout = null;
        devMode = false;
    }
}
