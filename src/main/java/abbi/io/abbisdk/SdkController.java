/*
 * Static entry point that configures, starts, restarts and stops the SDK, with all state in static
 * fields shared by every caller. startSdkWithApplication stores credentials and posts a start task
 * that marks the SDK started, registers a data-fetched listener and requests the app definition.
 * parseAppDefinition handles both a fresh definition and the cached offline copy, then enables or
 * disables tracking. Most public setters go through postTask, so they run on the UiScheduler and
 * are queued until an app key exists. stopSdk tears everything down and clears mStarted, which
 * lets a later start run again.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.api.ApiClient;
import abbi.io.abbisdk.jsbridge.JsBridge;
import abbi.io.abbisdk.model.StepKind;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.RestrictionsManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Manages the promotion entry point and main functionality
 */
public class SdkController {

    /**
     * Set by triggerCampaignById and read in parseAppDefinition, which passes it to
     * PromoDataManager.triggerFromApi when capture is enabled.
     */
    public static String pendingStartCampaignId = null;
    /**
     * Set true only by stopSdk and false at the end of the start task; most public entry points
     * check it and do nothing while it is true.
     */
    public static boolean stopped;
    /**
     * Together with pendingDeeplink, holds a trigger that showCampaign could not run because data
     * was not fetched yet; the data-fetched listener replays both and then clears them.
     */
    public static String pendingCampaignKey = null;
    public static String pendingDeeplink = null;
    /**
     * Volatile so the unlocked first read in resolveApplication sees writes from
     * setApplicationContext, onSdkStarted and the reflective lookup.
     */
    public static volatile Application app;
    /**
     * Guards the reflective application lookup in resolveApplication so only one thread stores the
     * result.
     */
    public static final Object appLock = new Object();
    /**
     * Set true in onSdkStarted and false as the last step of stopSdk; start, restart and stop all
     * check it first.
     */
    public static boolean mStarted;
    /**
     * Created on the first start attempt and kept afterwards; parseAppDefinition attaches the
     * tracker or unregisters and nulls it, and stopSdk detaches the tracker.
     */
    public static LifecycleHandler activityCallbacks;
    /**
     * Kept so the next onSdkStarted can unregister the previous listener before registering a new
     * one, leaving one listener at most.
     */
    public static BroadcastRegistry.BroadcastListener broadcastListener;

    /**
     * Fetch previously saved pending campaign key
     *
     * @return key
     */
    public static String getPendingCampaignKey() {
        return pendingCampaignKey;
    }

    /**
     * Set pending campaign key to launch when data fetch finishes
     * @param pendingCampaignKey key
     * @return key
     */
    public static String setPendingCampaignKey(String pendingCampaignKey) {
        SdkController.pendingCampaignKey = pendingCampaignKey;
        return pendingCampaignKey;
    }

    /**
     * Set debug flag for SDK
     *
     * @param key code for debug (QA, Staging, and others)
     */
    public static void applyDebugFlag(int key) {
        // Values other than the four cases are ignored. For example, applyStartOptions passes its
        // application type value here, and 1739 is also applied from parseAppDefinition when debug
        // is requested.
        switch (key) {
            case 0:
                PathProvider.setEnvironment("QA");
                break;
            case 1111:
                PathProvider.setEnvironment("STAGING");
                break;
            case 1739:
                Logger.enabled = true;
                Logger.info("NOVA_SDK | Logs enabled");
                break;
            case 1578:
                FeatureFlags.setDevMode(true);
                break;
            default:
                break;
        }
    }

    /**
     * Set the listener that receives campaign info
     *
     * @param delegate listener
     */
    public static void setCampaignInfoListener(final ABBI.WMCampaignInfoListener delegate) {
        // The stopped check happens when the task runs, not at call time, so a listener set before
        // start is applied once the queued task runs, unless the SDK is stopped by then.
        postTask(new Runnable() {
            public void run() {
                if (!isStopped()) {
                    Logger.info("NOVA_SDK | Campaign info delegate was set");
                    FeatureFlags.setCampaignInfoListener(delegate);
                }
            }
        });
    }

    /**
     * Set the Analytics listener
     *
     * @param analyticsListener listener of Analytics
     */
    public static void setAnalyticsListener(final WMListeners.WMAnalyticsListener analyticsListener) {
        postTask(new Runnable() {
            public void run() {
                if (!isStopped()) {
                    Logger.info("NOVA_SDK | Analytics Listener was set");
                    FeatureFlags.setAnalyticsListener(analyticsListener);
                }
            }
        });
    }

    /**
     * apply setting from options to SDK
     *
     * @param options start options of the SDK
     */

    public static void applyStartOptions(WMStartOptions options) {
        // The start call comes last, so listeners, filters, server and proxy URLs are already in
        // place when the SDK starts; setters posted before credentials exist wait in the
        // UiScheduler queue.
        FeatureFlags.setEncryptAllData(options.isEncryptAllData());

        if (options.getApplicationType() != null) {
            applyDebugFlag(options.getApplicationType().getValue());
        }

        if (options.getCampaignInfoListener() != null) {
            setCampaignInfoListener(options.getCampaignInfoListener());
        }

        if (options.getAnalyticsListener() != null) {
            setAnalyticsListener(options.getAnalyticsListener());
        }

        if (options.getEventFilters() != null) {
            setEventFilters(options.getEventFilters());
        }

        if (options.getSelfHostedURL() != null) {
            // The self-signed option is only consulted when a self-hosted URL is given; without
            // one it has no effect.
            if (options.shouldAcceptSelfSignedCertificate()) {
                TrustAllManager.installTrustAll();
            }
            PathProvider.setServerUrl(options.getSelfHostedURL());
        }

        if (options.getProxyGatewayURL() != null) {
            // Only the analytics mode routes through the analytics proxy; any other mode,
            // including null, sets the general proxy URL.
            if (options.getProxyGatewayMode() == WMProxyOptionMode.WM_PROXY_OPTION_MODE_ANALYTICS) {
                PathProvider.setAnalyticsProxyUrl(options.getProxyGatewayURL());
            } else {
                PathProvider.setProxyUrl(options.getProxyGatewayURL());
            }
        }

        // These options are boxed, so null means "not set" and the current FeatureFlags or tracker
        // value stays unchanged.
        if (options.getAutomationEnabled() != null)
            FeatureFlags.setAutomationEnabled(options.getAutomationEnabled());
        if (options.isPowerModeEnabled() != null)
            ActivityTracker.getInstance().setPowerModeEnabled(options.isPowerModeEnabled());
        if (options.getSessionTimeout() != null)
            FeatureFlags.setSessionTimeout(options.getSessionTimeout());
        // TextUtils.isEmpty treats null and "" alike, so empty language, user id or campaign id
        // strings are skipped.
        if (!TextUtils.isEmpty(options.getLanguage()))
            setLanguage(options.getLanguage());
        if (!TextUtils.isEmpty(options.getUserId()))
            setUserId(options.getUserId());
        if (!TextUtils.isEmpty(options.getStartingCampaignId()))
            triggerCampaignById(options.getStartingCampaignId());
        // An application instance wins over an activity; when neither is given, the options are
        // applied but the SDK is never started.
        if (options.getApp() != null) {
            startSdkWithApplication(options.getAppKey(), options.getAppSecret(), options.getApp());
        } else if (options.getActivity() != null) {
            startSdkWithActivity(options.getAppKey(), options.getAppSecret(), options.getActivity());
        }
    }

    /**
     * Used by both callbacks of the user-data fetch, so the app data is applied whether or not
     * that fetch succeeds.
     */
    public static void handleAppData(final CaptureSettings captureSettings, final boolean isOfflineMode, final JSONObject appDefJsonObj) {
        applyAppData(captureSettings, isOfflineMode, appDefJsonObj);

    }

    /**
     * Save the application context
     *
     * @param application The application context to set
     */
    public static synchronized void setApplicationContext(Context application) {
        // Throws ClassCastException when the given context is not an Application; this method
        // locks on the class, not on appLock.
        app = (Application) application;
    }

    /**
     * Schedule runnable on the SDK scheduler; it is queued while no app key is set
     *
     * @param runnable runnable to run
     */
    public static void postTask(Runnable runnable) {
        // The app key reads "-1" until credentials are set; until then runnables are queued with
        // enqueue instead of being posted for execution.
        if (FeatureFlags.getAppKey().equals("-1")) {
            UiScheduler.enqueue(runnable);
        } else {
            UiScheduler.post(runnable);
        }
    }

    /**
     * Start SDK with app key
     *
     * @param appKey the unique key of the application
     */
    public static void startSdk(String appKey, Application application) {
        // Runs inside the start task posted by startSdkWithApplication, before the app definition
        // is requested.
        onSdkStarted(appKey, application);
    }

    /**
     * Set a single private attribute of the user.
     *
     * @param key   attribute name
     * @param value attribute value
     */
    public static void setPrivateAttribute(final String key, final Object value) {
        postTask(new Runnable() {
            public void run() {
                // Unlike most setters, this task has no stopped check, so it also runs while the
                // SDK is stopped.
                SdkCore.getInstance().getUser().getPrivateAttributes().put(key, value);
            }
        });
    }


    /**
     * perform campaign trigger
     *
     * @param triggerApi API key that will fire the promotion
     */
    public static void triggerCampaign(String triggerApi, String deeplink) {
        // Has no stopped check, unlike triggerCampaignIfEnabled; the data-fetched listener uses it
        // to replay a pending trigger.
        showCampaign(triggerApi, deeplink);
    }

    public static void startSdkWithActivity(String appKey, String appSecret, Activity activity) {
        // The activity is attached before the start so the tracker already has it; a null activity
        // throws NullPointerException here.
        ActivityTracker.getInstance().attachActivity(activity);
        startSdkWithApplication(appKey, appSecret, activity.getApplication());
    }

    /**
     * Start the SDK using an application instance.
     *
     * @param appKey
     * @param application
     */
    public static void startSdkWithApplication(final String appKey, final String appSecret, final Application application) {
        // The handler is created even when the start is skipped below, and it is reused on later
        // starts because it is never rebuilt while non-null.
        if (activityCallbacks == null)
            activityCallbacks = new LifecycleHandler(application);

        // Skip if the SDK is already started and not stopped
        if (mStarted && !stopped) {
            return;
        }

        // A null key or secret throws NullPointerException from isEmpty; empty values only log and
        // return before any state changes.
        if (appKey.isEmpty() || appSecret.isEmpty()) {
            Log.d(ABBI.class.getName(), "NOVA_SDK | Error | Can't start SDK with empty app key or secret");
            return;
        }

        FeatureFlags.setCredentials(appKey, appSecret);

        // The scheduler is started before the start task is posted to it with post, not postTask,
        // so the task is not held in the pre-credential queue.
        UiScheduler.start();
        UiScheduler.post(new Runnable() {
            public void run() {
                // read the managed configuration (disable flag and org)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        RestrictionsManager myRestrictionsMgr = (RestrictionsManager) application.getApplicationContext().getSystemService(Context.RESTRICTIONS_SERVICE);
                        Bundle config = myRestrictionsMgr.getApplicationRestrictions();
                        // A managed-configuration disable flag returns before startSdk, so
                        // mStarted stays false and no data is requested.
                        if (config.getBoolean("wmSDKDisabled", false))
                            return;

                        // The organization is stored both as a posted user attribute and directly
                        // on SdkCore.
                        String org = config.getString("wmSDKOrg", null);
                        if (!TextUtils.isEmpty(org)) {
                            setUserAttribute("wmSDKOrg", org);
                            SdkCore.getInstance().setOrg(org);
                        }
                    } catch (Exception e) {
                        // A failed restrictions lookup, such as a missing service, is only logged
                        // and startup continues.
                        Logger.error(e.getMessage());
                    }
                }


                // startSdk registers the data-fetched listener before refreshAppData requests the
                // definition; the stopped flag is cleared only after both calls.
                startSdk(appKey, application);
                refreshAppData();
                setStopped(false);
            }
        });
    }

    /**
     * Start the SDK with given credentials.
     *
     * @param appKey    the unique key of the application
     * @param serverUrl The URL of custom server
     */
    @SuppressWarnings({"UnusedParameters", "UnnecessaryLocalVariable"})
    public static void startSdkWithServerUrl(final String appKey, String appSecret, final String serverUrl, final Application application) {
        // The server URL is set before the start task is posted, so the first app definition
        // request uses it.
        PathProvider.setServerUrl(serverUrl);
        startSdkWithApplication(appKey, appSecret, application);
    }

    /**
     * Track event with optional extra data map to event.
     *
     * @param eventName event name to track
     * @param eventMap  optional event map
     * @param corellationID correlation ID
     */
    public static void trackEvent(final String eventName, final Map eventMap, final String corellationID) {
        postTask(new Runnable() {
            public void run() {
                if (!isStopped()) {
                    // A null or empty name only logs an error; a null map is replaced by an empty
                    // HashMap before tracking.
                    if (eventName != null && !eventName.isEmpty()) {
                        Logger.info("NOVA_SDK | Send tracked event with name: " + eventName);
                        EventTracker.getInstance().track(eventName,
                                eventMap == null ? new HashMap() : eventMap, corellationID);
                    } else {
                        Log.e(ABBI.class.getName(), "NOVA_SDK | Error | Can't send empty tracked event");
                        Logger.info("NOVA_SDK | Error | Can't send empty tracked event");
                    }
                }
            }
        });
    }

    /**
     * Set a list of event filters
     *
     * @param events list of event names
     */
    public static void setEventFilters(final List<String> events) {
        postTask(new Runnable() {
            public void run() {
                if (!isStopped()) {
                    Logger.info("NOVA_SDK | setEventsFilter : " + String.valueOf(events));
                    // parseAppDefinition reads these filters: a list containing "users" skips the
                    // user-data fetch.
                    ActivityTracker.getInstance().setEventFilters(events);
                }
            }
        });
    }

    /**
     * Set user private attributes map.
     *
     * @param userPrivateAttr user attributes
     */
    public static void setPrivateAttributes(final Map<String, Object> userPrivateAttr) {
        // Iterates on the calling thread but posts one task per entry; a null map throws
        // NullPointerException, which is caught and logged.
        try {
            Iterator<String> it = userPrivateAttr.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                setPrivateAttribute(key, userPrivateAttr.get(key));
            }
        } catch (Exception e) {
            Logger.error("Failed to setPrivateUserAttributes " + " , err " + e.getLocalizedMessage());
        }
    }

    public static void processAppDefinition(JSONObject appDefJsonObj, Map<String, List<String>> headers, boolean isOfflineMode) {
        // Delegates with the arguments reordered, as the app definition success callback expects.
        parseAppDefinition(appDefJsonObj, headers, isOfflineMode);
    }

    public static boolean setStopped(boolean stopped) {
        // Returns its argument.
        SdkController.stopped = stopped;
        return stopped;
    }

    /**
     * Fetch previously saved pending deeplink to launch when data fetch finishes
     *
     * @return deeplink
     */
    public static String getPendingDeeplink() {
        return pendingDeeplink;
    }

    /**
     * Set pending deeplink to launch when data fetch finishes
     * @param pendingDeeplink deeplink
     * @return deeplink
     */
    public static String setPendingDeeplink(String pendingDeeplink) {
        SdkController.pendingDeeplink = pendingDeeplink;
        return pendingDeeplink;
    }

    public static void applyAppData(final CaptureSettings captureSettings,
                                     boolean isOfflineMode, final JSONObject appDefJsonObj) {
        // Settings are applied and the definition is cached under "APP_DEF" before ApiClient is
        // notified; loadCachedAppData reads that cache in offline mode.
        ActivityTracker.getInstance().applySettings(captureSettings, isOfflineMode);
        // cache the app definition
        PreferenceStore.getInstance().putString("APP_DEF", appDefJsonObj.toString());
        ApiClient.getInstance().notifyAppDataReady();
    }

    public static void onSdkStarted(String appKey, Application application) {
        // The flag is set first, so restartSdk and stopSdk accept calls as soon as this method
        // runs.
        mStarted = true;
        // Persist application reference
        app = application;

        Log.i(ABBI.class.getName(), "NOVA_SDK | Started with SDK (v" + SdkCore.getInstance().getSdkVersion() + ") with app " + SdkCore.getInstance().getAppName() + " (v" + SdkCore.getInstance().getAppVersion() + ") with app key " + appKey);

        // Unregistering the previous listener keeps repeated starts from leaving several listeners
        // that would replay the same pending trigger.
        if (broadcastListener != null) {
            BroadcastRegistry.getInstance().unregister(broadcastListener);
        }

        broadcastListener = new BroadcastRegistry.BroadcastListener() {
            @Override
            public void onBroadcastEvent(String action, Bundle params) {
                try {
                    // Acts only on the data-fetched action and only when a key is pending; it
                    // replays the saved key and deeplink, then clears both so the trigger runs
                    // once.
                    if (action.equals("walkme.sdk.DATA_FETCHED") && SdkController.getPendingCampaignKey() != null) {
                        triggerCampaign(SdkController.getPendingCampaignKey(), SdkController.getPendingDeeplink());
                        SdkController.setPendingCampaignKey(null);
                        SdkController.setPendingDeeplink(null);
                    }
                } catch (Exception e) {
                    Logger.error("error handle broadcast Event " + e);
                }
            }
        };
        BroadcastRegistry.getInstance().register(
                broadcastListener,
                "walkme.sdk.DATA_FETCHED");
    }

    /**
     * Set a single user attribute.
     *
     * @param attribute attribute name
     * @param value     attribute value
     */
    public static void setUserAttribute(final String attribute, final Object value) {
        postTask(new Runnable() {
            public void run() {
                Logger.info("NOVA_SDK | User attribute was set\nKey = " + attribute + "\nValue = " + (value != null ? value.toString() : "null"));
                SdkCore.getInstance().getUser().setAttribute(attribute, value);
            }
        });
    }

    /**
     * Show campaign by key
     *
     * @param triggerApi api key
     * @param deeplink   deep link url
     */
    public static void showCampaign(final String triggerApi, final String deeplink) {
        postTask(new Runnable() {
            public void run() {
                Logger.info("NOVA_SDK | Triggered campaign with key: " + triggerApi);
                try {
                    // While data is not fetched, the key and deeplink are saved and replace any
                    // earlier pending pair; the data-fetched listener replays them later.
                    if (!PromoDataManager.getInstance().isDataFetched()) {
                        Logger.debug("Downloading Promotions, Can't show promotion yet");
                        setPendingCampaignKey(triggerApi);
                        setPendingDeeplink(deeplink);
                        return;
                    }

                    // An empty trigger and an active power mode without override are both rejected
                    // with the same log message.
                    if (TextUtils.isEmpty(triggerApi) || (PowerModeManager.getInstance().isPowerModeOn() && !PowerModeManager.getInstance().isOverridden())) {
                        Logger.error("NOVA_SDK | Error | Can't show campaign with empty trigger");
                        return;
                    }

                    // For example, if getList("promo") returns ["c1", "c2"], only "c1" is
                    // triggered below; an empty list means the key is unknown.
                    if (PromoDataManager.getInstance().getList(triggerApi).isEmpty()) {
                        Logger.error("NOVA_SDK | Error | Can't show campaign with key " + triggerApi + " because key does not exist");
                        return;
                    }

                    List<String> campaignKeys = PromoDataManager.getInstance().getList(triggerApi);
                    if (!campaignKeys.isEmpty()) {
                        // With a deeplink, the campaign id and URL are packed into JSON, encoded
                        // with BubbleAnimator.encode and sent as a safestart URL through
                        // DeepLinkHandler instead of a direct trigger.
                        if (!TextUtils.isEmpty(deeplink)) {
                            Logger.info("Campaign %s triggered with key %s with deep link %s", campaignKeys.get(0), triggerApi, deeplink);
                            JSONObject data = new JSONObject();
                            data.put("promotion_id", campaignKeys.get(0));
                            data.put("url", deeplink);
                            DeepLinkHandler.handleUrl("abbi://safestart/" + BubbleAnimator.encode(data.toString()),
                                    StepKind.LinkKind.TRIGGER_API, "", "");
                        } else {
                            Logger.info("Campaign %s triggered with key %s", campaignKeys.get(0), triggerApi);
                            CampaignManager.getInstance().trigger(campaignKeys.get(0), StepKind.LinkKind.TRIGGER_API, "", "", null);
                        }
                    }
                } catch (Exception e) {
                    // Any failure here, including a JSONException from building the payload, is
                    // logged at info level and the trigger is dropped.
                    Logger.info("NOVA_SDK | Error | Failed to launch trigger API campaign with key " + triggerApi);
                }

            }
        });
    }

    /**
     * Set user attributes map.
     *
     * @param userAttr user attributes
     */
    public static void setUserAttributes(final Map<String, Object> userAttr) {
        postTask(new Runnable() {
            // The synchronized modifier locks only this runnable instance; a null map is logged as
            // "null" and leaves the user attributes unchanged.
            public synchronized void run() {
                try {
                    Logger.info("NOVA_SDK | User attributes were set\nAttributes = " + (userAttr != null ? userAttr.toString() : "null"));
                } catch (Exception e) {
                    Log.e(ABBI.class.getName(), "attributes concurrency");
                }
                if (userAttr != null) {
                    SdkCore.getInstance().getUser().setAttributes(userAttr);
                }

            }
        });
    }

    public static void parseAppDefinition(final JSONObject appDefJsonObj, Map<String, List<String>> headers, final boolean isOfflineMode) {
        try {
            // The settings are stored on SdkCore before anything else, so later steps and
            // callbacks see the new capture configuration.
            final CaptureSettings captureSettings = new CaptureSettings(appDefJsonObj);
            SdkCore.getInstance().setCaptureSettings(captureSettings);

            // cache the resource configs of the app definition
            try {
                // getJSONObject throws when "__ctx__" is absent, while a missing "resources"
                // becomes null, which saveConfigs accepts; both cases stay inside this inner try.
                Application app = resolveApplication();
                if (null != app) {
                    AppConfigStore.saveConfigs(app, appDefJsonObj.getJSONObject("__ctx__").optJSONObject("resources"));
                }
            } catch (Exception e) {
                Logger.exception(e);
                Logger.error("Failed to parse resources: %s", e.getMessage());
            }

            // determine if the app-def indicates debug mode is on (1739 enables logs).
            try {

                // Either a debug header, whatever its value, or a "debug_from_pm" setting that
                // parses as true turns logging on.
                if (CarryoverItem.findHeader(headers, "x-abbi-debug") != null) {
                    applyDebugFlag(1739);
                }
                String doDebugFromPM = LocalSettings.getInstance().getValue("debug_from_pm");
                if (doDebugFromPM != null && Boolean.parseBoolean(doDebugFromPM)) {
                    applyDebugFlag(1739);
                }
            } catch (Exception e) {
                Logger.exception(e);
                Logger.error("Failed to parse resources: %s", e.getMessage());
            }

            if (captureSettings.isEnabled()) {
                // This local shadows the static field only inside this branch; the disabled branch
                // below uses the static app field.
                final Application app = resolveApplication();
                if (null != app) {
                    if (activityCallbacks != null) {
                        activityCallbacks.setTracker(ActivityTracker.getInstance());
                    }
                    ActivityTracker.getInstance().attachApplication(app);
                }
                Logger.info("SDK is enabled. Start gathering data..");

                try {
                    // A campaign id recorded by triggerCampaignById is passed on to triggerFromApi
                    // once data arrives.
                    if (!TextUtils.isEmpty(pendingStartCampaignId))
                        PromoDataManager.getInstance().triggerFromApi(pendingStartCampaignId);
                } catch (Exception e) {
                    Logger.error("" + e.getMessage());
                }


                // User data is fetched only when it is not loaded yet and "users" is not filtered;
                // either way the app data is applied, after the fetch or at once.
                if (!SdkCore.getInstance().getUser().isLoaded() && !ActivityTracker.getInstance().getEventFilters().contains("users")) {
                    ApiClient.getInstance().fetchUserData(new DisplayItem() {
                        @Override
                        public void onFailure(JSONObject data, Error error) {
                            handleAppData(captureSettings, isOfflineMode, appDefJsonObj);
                        }

                        @Override
                        public void onSuccess(JSONObject data, Map<String, List<String>> headers) {
                            handleAppData(captureSettings, isOfflineMode, appDefJsonObj);
                        }
                    });
                } else {
                    applyAppData(captureSettings, isOfflineMode, appDefJsonObj);
                }
            } else {
                // When capture is disabled, tracking stops and the lifecycle handler is
                // unregistered and nulled, so the next start creates a fresh one.
                ActivityTracker.getInstance().stop();
                if (null != app) {
                    app.unregisterActivityLifecycleCallbacks(activityCallbacks);
                    activityCallbacks = null;
                }
                // The disabled error is logged only when the definition has a "__ctx__" object.
                if (appDefJsonObj.optJSONObject("__ctx__") != null) {
                    Log.i(ABBI.class.getName(), "NOVA_SDK | Error | Can't get data because SDK is disabled");
                    Logger.error("NOVA_SDK | Error | Can't get data because SDK is disabled");
                }
            }
        } catch (Exception e) {
            Logger.error("Failed. error: %s", e.getMessage());
        }
    }

    /**
     * Does nothing while stopped and only logs when not started; the reset task is posted with
     * post, not postTask, and leaves mStarted and the broadcast listener as they are.
     */
    public static void restartSdk(final boolean preventWhenSDKInit) {
        if (!isStopped()) {
            if (!mStarted) {
                Log.d(ABBI.class.getName(), "NOVA_SDK | Error | Can't restart because SDK is not enabled yet");
                return;
            }
            UiScheduler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The 30-second guard applies only when the caller asks for it;
                        // setLanguage passes false, so a language change restarts at any time.
                        if ((SdkCore.getInstance().getSecondsSinceStart() < 30) && preventWhenSDKInit) {
                            Log.d(ABBI.class.getName(), "NOVA_SDK | Error | Restart SDK is possible only after 30 seconds from app start");
                            return;
                        }
                        // Power mode blocks a restart unless it is overridden.
                        if (PowerModeManager.getInstance().isPowerModeOn() && !PowerModeManager.getInstance().isOverridden()) {
                            Log.d(ABBI.class.getName(), "NOVA_SDK | Error | Can't restart SDK when power mode is on");
                            return;
                        }

                        Log.i(ABBI.class.getName(), "NOVA_SDK | Restarting SDK");

                        // The current campaign is dismissed and pending network calls are
                        // cancelled before trackers, stores and managers are reset.
                        CampaignManager.getInstance().dismissCurrent();

                        NetworkCallback.getInstance().cancelAll();

                        ActivityTracker.getInstance().resetViews();
                        ActivityTracker.getInstance().resetState();
                        ViewRegistry.clear();
                        SdkCore.reset();
                        ApiClient.reset();
                        EventTracker.reset();
                        PromoDataManager.getInstance().resetAll();
                        PowerModeManager.getInstance().reset();

                        if (FeatureFlags.isJsBridgeEnabled()) {
                            JsBridge.getInstance().reset();
                        }

                        // After the resets, the current activity is cleared and the app definition
                        // is fetched again, then NetworkCallback is flushed.
                        ModuleManager.reset();
                        ActivityTracker.getInstance().setCurrentActivity(null);
                        refreshAppData();
                        NetworkCallback.getInstance().flush();
                    } catch (Exception e) {
                        Logger.error("failed to restart nova "+e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Returns its argument; the value is read by parseAppDefinition.
     */
    public static String setPendingCampaignId(String pendingStartCampaignId) {
        SdkController.pendingStartCampaignId = pendingStartCampaignId;
        return pendingStartCampaignId;
    }

    /**
     * Refresh the app data from the server
     */
    public static void refreshAppData() {
        requestAppData();
    }

    /**
     * Triggers a campaign by key if the SDK is enabled
     *
     * @param triggerApi a key to trigger campaign
     */
    public static void triggerCampaignIfEnabled(String triggerApi, String deeplink) {
        // The stopped check happens at call time; showCampaign itself does not check it.
        if (!isStopped()) {
            showCampaign(triggerApi, deeplink);
        }
    }

    /**
     * Set the language that should be use for announcing localized dynamic page
     * data.
     *
     * @param language custom language code
     */
    public static void setLanguage(final String language) {
        postTask(new Runnable() {
            public void run() {
                if (!isStopped()) {
                    Logger.info("NOVA_SDK | setLanguage : " + language);
                    // The call is a no-op when both languages are empty or they are equal. For
                    // example, existing "en" and new null is not a match, so null is stored,
                    // persisted and a restart follows.
                    String existingLanguage = SdkCore.getInstance().getLanguage();

                    if (TextUtils.isEmpty(language) && TextUtils.isEmpty(existingLanguage) ||
                            (null != existingLanguage && existingLanguage.equals(language))) {
                        Logger.debug("setLanguage was called with the same language " + language);
                        return;
                    }

                    SdkCore.getInstance().setLanguage(language);

                    // The new language is persisted under "language" in LocalSettings before the
                    // restart refetches data.
                    LocalSettings.getInstance().setValue("language", language);
                    restartSdk(false);
                }
            }
        });
    }

    /**
     * Check if the SDK is stopped
     *
     * @return true if the SDK stopped, false otherwise
     */
    public static boolean isStopped() {
        return stopped;
    }

    public static void loadOfflineAppData() {
        loadCachedAppData();
    }

    /**
     * Sets the screen id for the screen tracker
     *
     * @param screenId String that will state the screen's identity.
     */
    public static void setScreenId(final String screenId) {
        postTask(new Runnable() {
            public void run() {
                if (!isStopped()) {
                    // Parentheses become square brackets, so "Home(1)" is sent as "Home[1]"; null
                    // is passed through.
                    String screenIdFixed = screenId != null ? screenId.replace("(", "[").replace(")", "]") : null;
                    Logger.info("NOVA_SDK | setScreenID : " + screenIdFixed);
                    ApiClient.getInstance().setScreenId(screenIdFixed);
                }
            }
        });
    }

    /**
     * Clear user private custom attributes
     */
    public static void clearPrivateAttributes() {
        postTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Has no stopped check; a failure while clearing is only logged.
                    SdkCore.getInstance().getUser().getPrivateAttributes().clear();
                } catch (Exception e) {
                    Logger.error("Can't clearPrivateAttributes" + ", err " + e.getLocalizedMessage());
                }

            }
        });
    }

    /**
     * Sets the user id for the user tracker.
     *
     * @param userId String that will state the user identity.
     */
    public static void setUserId(final String userId) {
        postTask(new Runnable() {
            public void run() {
                Logger.info("NOVA_SDK | User ID was set to: " + userId);
                // Has no stopped check, so the id is set even while the SDK is stopped.
                SdkCore.getInstance().setUserId(userId);
            }
        });
    }

    /**
     * Stop a currently running campaign
     */
    public static void dismissCampaign() {
        if (!isStopped()) {
            Logger.info("NOVA_SDK | dismissCampaign");
            // The stop-campaign broadcast is dispatched synchronously on the caller's thread with
            // null parameters, and only when the SDK is not stopped.
            BroadcastRegistry.getInstance().dispatch("walkme.sdk.BUS_KEY_STOP_CAMPAIGN", null);
        }
    }

    /**
     * Triggers a campaign by key
     *
     * @param key a key to trigger campaign
     */
    public static void triggerCampaignByKey(String key) {
        // Same as triggerCampaignIfEnabled with no deeplink.
        if (!isStopped()) {
            showCampaign(key, null);
        }
    }

    public static Application getApplication() {
        // Returns the stored field, which may be null; resolveApplication falls back to a
        // reflective lookup instead.
        return app;
    }

    /**
     * Set campaign to be displayed after SDK start
     *
     * @param triggerApi api key
     */
    public static void triggerCampaignById(final String triggerApi) {
        postTask(new Runnable() {
            @Override
            public void run() {
                Logger.info("NOVA_SDK | Triggered campaign by Id: " + triggerApi);
                // Unlike showCampaign, this triggers at once without waiting for fetched data, and
                // it also records the id so parseAppDefinition triggers it again via
                // triggerFromApi.
                if (!TextUtils.isEmpty(triggerApi) && !(PowerModeManager.getInstance().isPowerModeOn() && !PowerModeManager.getInstance().isOverridden())) {
                    setPendingCampaignId(triggerApi);
                    CampaignManager.getInstance().trigger(triggerApi, StepKind.LinkKind.TRIGGER_API, "", "", null);
                } else {
                    Logger.error("NOVA_SDK | Error | Can't show campaign with empty trigger or in Power Mode");
                }
            }
        });
    }

    public static void requestAppData() {
        try {
            UiScheduler.flush();
            ApiClient.getInstance().fetchAppDefinition(new DisplayItem() {
                @Override
                public void onFailure(JSONObject appDefJsonObj, Error error) {
                    // An interruption error is treated as a stop and nothing is loaded; for other
                    // failures the cache is read only when the failure carries no definition
                    // object.
                    if (null != error && "thread interrupted".equals(error.getMessage())) {
                        Logger.debug("Stop was called");
                    } else {
                        Logger.error("Offline mode, loading app data from file");
                        if (appDefJsonObj == null) {
                            loadOfflineAppData();
                        }
                    }
                }

                @Override
                public void onSuccess(JSONObject appDefJsonObj, Map<String, List<String>> headers) {
                    // A fresh definition is parsed with offline mode false; loadCachedAppData
                    // passes true for the cached copy.
                    processAppDefinition(appDefJsonObj, headers, false);
                }
            });
        } catch (Exception e) {
            Logger.error("Failed. error: %s", e.getMessage());
        }
    }

    public static Application resolveApplication() {
        // Double-checked lookup: the volatile field is read without a lock, then read again under
        // appLock before the reflective lookup, so at most one thread stores the result.
        Application impl = app;

        if (null == impl) {
            try {
                synchronized (appLock) {
                    impl = app;
                    if (null == impl) {
                        // The result is stored so later calls skip reflection; if reflection
                        // yields null, the next call tries again.
                        app = impl = loadCurrentApplication();
                    }
                }
            } catch (Exception e) {
                // A failed reflective lookup is logged and null is returned.
                Logger.info("Failed get APP from Reflection..");
            }
        }

        return impl;
    }

    public static Application loadCurrentApplication() throws Exception {
        Class<?> activityThread = Class.forName("android.app.ActivityThread");
        Method m = activityThread.getMethod("currentApplication");
        // currentApplication is static, so invoke takes a null target; any reflection error
        // propagates to resolveApplication.
        return (Application) m.invoke(null, (Object[]) null);
    }


    public static void loadCachedAppData() {
        JSONObject appDefJsonObj = null;
        try {
            // Reads the definition cached by applyAppData; a read error is logged and leaves the
            // object null.
            appDefJsonObj = PreferenceStore.getInstance().getJson("APP_DEF");
        } catch (Exception ex) {
            Logger.error(ex.getLocalizedMessage());
        }

        // Nothing happens when no cached definition exists; the cached copy is parsed with null
        // headers and offline mode true.
        if (null != appDefJsonObj) {
            // Use the cached appDef
            parseAppDefinition(appDefJsonObj, null, true);
        }
    }

    /**
     * Stop the SDK
     */
    public static void stopSdk() {
        if (mStarted) {
            try {
                // Power mode blocks stopping whether or not it is overridden, unlike restartSdk,
                // which accepts an override.
                if (!PowerModeManager.getInstance().isPowerModeOn()) {
                    Log.i(ABBI.class.getName(), "NOVA_SDK | Stopping SDK");

                    // The scheduler and API client are stopped before campaigns, promotion data
                    // and modules are torn down.
                    UiScheduler.stop();

                    ApiClient.getInstance().stop();

                    CampaignManager.getInstance().destroyAllCampaigns();
                    PromoDataManager.getInstance().resetAll();
                    PowerModeManager.getInstance().reset();

                    ModuleManager.stop();

                    NetworkCallback.getInstance().flush();

                    if (activityCallbacks != null) {
                        // The lifecycle handler stays registered but loses its tracker, and a
                        // later start reuses it.
                        activityCallbacks.setTracker(null);
                    }

                    EventTracker.release();
                    SdkCore.release();
                    ActivityTracker.getInstance().stop();
                    FeatureFlags.clear();
                    // stopped is set true before mStarted is cleared; if any step above throws,
                    // both flags stay unchanged and stopSdk can be called again.
                    setStopped(true);
                    Logger.enabled = false;
                    LocalSettings.clear();
                    mStarted = false;
                } else {
                    Log.d(ABBI.class.getName(), "NOVA_SDK | Error | Can't stop SDK when power mode is on");
                }
            } catch (Exception e) {
                Logger.error("NOVA_SDK | Failed to stop SDK " + e.getMessage());
            }

        } else {
            Log.d(ABBI.class.getName(), "NOVA_SDK | Error | Can't stop because SDK is not enabled yet");
        }
    }
}
