/*
 * Static facade over SdkController for host apps. It covers starting and stopping the SDK, user
 * identity and attributes, screen and language, campaign triggering, and listener registration.
 * setApp records a context only while SdkController still resolves no Application. The start
 * overloads pass credentials together with an Application, an Activity or a server URL. The nested
 * interfaces let the host observe campaigns; onCampaignAction hands the host a
 * WMCampaignActionListener whose onActionCompleted takes the action.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.info.WMCampaignInfo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Static entry point. Every method forwards to SdkController and keeps no state of its own.
 */
public class ABBI {


    /**
     * The first context wins: once SdkController resolves an Application, later calls are ignored.
     * Locking on ABBI.class keeps two threads from both seeing null and both setting it.
     */
    public static void setApp(Context context) {
        synchronized (ABBI.class) {
            if (SdkController.resolveApplication() == null) {
                SdkController.setApplicationContext(context);
            }
        }

    }


    public static Application getApp() {
        return SdkController.resolveApplication();
    }

    public static void start(WMStartOptions options) {
        SdkController.applyStartOptions(options);
    }

    /**
     * The arguments are reordered here, because SdkController takes the key and password before
     * the server URL.
     */
    public static void start(String serverUrl, String appKey, String password, Application app) {
        SdkController.startSdkWithServerUrl(appKey, password, serverUrl, app);
    }


    public static void start(String appKey, String password, Activity activity) {
        SdkController.startSdkWithActivity(appKey, password, activity);
    }

    public static void start(String appKey, String password, Application app) {
        SdkController.startSdkWithApplication(appKey, password, app);
    }

    public static void start(String appKey, String password, ABBIFlags logFlags, Application app) {
        // The debug flag is applied before start-up so that logging during start already follows
        // the given flags.
        SdkController.applyDebugFlag(logFlags.getValue());
        SdkController.startSdkWithApplication(appKey, password, app);

    }

    public static void stop() {
        SdkController.stopSdk();
    }

    public static void restart() {
        // Passes true to restartSdk; that argument is fixed for this public call.
        SdkController.restartSdk(true);
    }

    public static void setFlag(int flag) {
        SdkController.applyDebugFlag(flag);
    }

    public static void setLanguage(String language) {
        SdkController.setLanguage(language);
    }


    public static void setEventsFilter(List<String> events) {
        SdkController.setEventFilters(events);
    }

    public static void setUserId(String customerId) {
        SdkController.setUserId(customerId);
    }

    public static void setUserAttributes(Map<String, Object> properties) {
        SdkController.setUserAttributes(properties);
    }

    public static void setUserAttribute(String key, Object value) {
        SdkController.setUserAttribute(key, value);
    }


    public static void setPrivateUserAttributes(Map<String, Object> attributes) {
        SdkController.setPrivateAttributes(attributes);
    }


    public static void setPrivateUserAttribute(String key, Object value) {
        SdkController.setPrivateAttribute(key, value);
    }


    public static void clearPrivateUserAttributes() {
        SdkController.clearPrivateAttributes();
    }


    public static void setScreenID(String screenId) {
        SdkController.setScreenId(screenId);
    }


    /**
     * Triggers a campaign
     */
    public static void trigger(String trigger) {
        // Looks the campaign up by key alone; the two-argument overload also passes a screen and
        // goes through triggerCampaignIfEnabled instead.
        SdkController.triggerCampaignByKey(trigger);
    }


    public static void trigger(String trigger, String screen) {
        SdkController.triggerCampaignIfEnabled(trigger, screen);
    }


    public static void setWMAnalyticsListener(WMListeners.WMAnalyticsListener analyticsListener) {
        SdkController.setAnalyticsListener(analyticsListener);
    }

    public static void setCampaignInfoListener(WMCampaignInfoListener campaignInfoListener) {
        SdkController.setCampaignInfoListener(campaignInfoListener);
    }

    public static void dismissCampaign() {
        SdkController.dismissCampaign();
    }

    /**
     * Callbacks the host registers through setCampaignInfoListener. onCampaignAction also receives
     * the action data, discard keys and a listener on which the host reports the completed action.
     */
    public interface WMCampaignInfoListener {

        void onCampaignPresented(WMCampaignInfo tag);

        void onCampaignAction(WMCampaignInfo tag, String data, String[] discardKeys, WMCampaignActionListener actionListener);

        void onCampaignDismissed(WMCampaignInfo tag);
    }

    public interface WMCampaignActionListener {

        void onActionCompleted(Object action);

    }

    public static void sendTrackedEvent(String event, Map params) {
        // Events from this method are tagged with the source "API". sendGoal below makes the same
        // call, so goals and tracked events reach trackEvent identically.
        SdkController.trackEvent(event, params, "API");
    }

    @Deprecated
    public static void sendGoal(String goalKey, Map params) {
        SdkController.trackEvent(goalKey, params, "API");
    }
}
