/*
 * Builder-style holder for start options. A constructor fixes the required key and secret with
 * either an application or an activity, leaving the other null. Chained setters each return this,
 * so options can be set in one expression, and a later call to the same setter overwrites the
 * earlier value. Getters let the starter read the result. Boxed Boolean and Integer fields keep
 * "never set" (null) apart from an explicit false or zero.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.app.Application;

import java.util.List;

/**
 * Everything ABBI.start(options) can set. The app key and secret are required, with either the
 * application or an activity; every other option is left unset unless given.
 */
public class WMStartOptions {
    private final String appKey;
    private final String appSecret;
    /**
     * Only the field matching the constructor used is filled; the other stays null.
     */
    private Application app;
    private Activity activity;
    private ABBIFlags applicationType;
    private ABBI.WMCampaignInfoListener campaignInfoListener;
    private WMListeners.WMAnalyticsListener analyticsListener;
    private List<String> eventFilters;
    private String selfHostedURL;
    private boolean acceptSelfSignedCertificate;
    private String proxyGatewayURL;
    /**
     * Defaults to ALL even when no proxy URL is given. setProxyGateway replaces the URL and the
     * mode together, so passing a null mode leaves this null.
     */
    private WMProxyOptionMode proxyGatewayMode = WMProxyOptionMode.WM_PROXY_OPTION_MODE_ALL;
    /**
     * Boxed, so null means the caller never chose and the starter can apply its own default.
     */
    private Boolean automationEnabled;
    private Boolean powerModeEnabled;
    private Integer sessionTimeout;
    private String language;
    private String userId;
    private String startingCampaignId;
    /**
     * Primitive, so when never set it reads as false, just like acceptSelfSignedCertificate.
     */
    private boolean encryptAllData;

    public WMStartOptions(String appKey, String appSecret, Application app) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.app = app;
    }

    public WMStartOptions(String appKey, String appSecret, Activity activity) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.activity = activity;
    }

    public WMStartOptions setApplicationType(ABBIFlags applicationType) { this.applicationType = applicationType; return this; }
    public WMStartOptions setCampaignInfoListener(ABBI.WMCampaignInfoListener listener) { this.campaignInfoListener = listener; return this; }
    public WMStartOptions setAnalyticsListener(WMListeners.WMAnalyticsListener listener) { this.analyticsListener = listener; return this; }
    /**
     * The caller's list reference is stored as given, without a copy, so the caller's later
     * changes to it are visible here.
     */
    public WMStartOptions setEventFilters(List<String> eventFilters) { this.eventFilters = eventFilters; return this; }
    /**
     * The URL and the self-signed flag are always set together; calling this again overwrites
     * both.
     */
    public WMStartOptions setSelfHostedURL(String url, boolean acceptSelfSigned) { this.selfHostedURL = url; this.acceptSelfSignedCertificate = acceptSelfSigned; return this; }
    public WMStartOptions setProxyGateway(String url, WMProxyOptionMode mode) { this.proxyGatewayURL = url; this.proxyGatewayMode = mode; return this; }
    public WMStartOptions setAutomationEnabled(boolean enabled) { this.automationEnabled = enabled; return this; }
    public WMStartOptions setPowerModeEnabled(boolean enabled) { this.powerModeEnabled = enabled; return this; }
    /**
     * Stored without any check, so zero or negative values pass through unchanged.
     */
    public WMStartOptions setSessionTimeout(int seconds) { this.sessionTimeout = seconds; return this; }
    public WMStartOptions setLanguage(String language) { this.language = language; return this; }
    public WMStartOptions setUserId(String userId) { this.userId = userId; return this; }
    public WMStartOptions setStartingCampaignId(String campaignId) { this.startingCampaignId = campaignId; return this; }
    public WMStartOptions setEncryptAllData(boolean encrypt) { this.encryptAllData = encrypt; return this; }

    public String getAppKey() { return appKey; }
    public String getAppSecret() { return appSecret; }
    public Application getApp() { return app; }
    public Activity getActivity() { return activity; }
    public ABBIFlags getApplicationType() { return applicationType; }
    public ABBI.WMCampaignInfoListener getCampaignInfoListener() { return campaignInfoListener; }
    public WMListeners.WMAnalyticsListener getAnalyticsListener() { return analyticsListener; }
    public List<String> getEventFilters() { return eventFilters; }
    public String getSelfHostedURL() { return selfHostedURL; }
    public boolean shouldAcceptSelfSignedCertificate() { return acceptSelfSignedCertificate; }
    public String getProxyGatewayURL() { return proxyGatewayURL; }
    public WMProxyOptionMode getProxyGatewayMode() { return proxyGatewayMode; }
    /**
     * Returns a Boolean that is null unless setAutomationEnabled was called; unboxing it directly
     * throws a NullPointerException.
     */
    public Boolean getAutomationEnabled() { return automationEnabled; }
    /**
     * Also a nullable Boolean despite the "is" name; it must be null-checked before being used as
     * a condition.
     */
    public Boolean isPowerModeEnabled() { return powerModeEnabled; }
    /**
     * Null when never set. Otherwise it holds the seconds passed to setSessionTimeout.
     */
    public Integer getSessionTimeout() { return sessionTimeout; }
    public String getLanguage() { return language; }
    public String getUserId() { return userId; }
    public String getStartingCampaignId() { return startingCampaignId; }
    public boolean isEncryptAllData() { return encryptAllData; }
}
