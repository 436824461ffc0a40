package abbi.io.abbisdk;

/**
 * Where the SDK's requests go: the campaign server (production, QA, staging or a self-hosted url),
 * an optional proxy gateway for all calls or only for analytics, and the power mode token.
 */
public class PathProvider {
    public static final String PRODUCTION_URL = "https://api.abbi.example/";
    public static final String QA_URL = "https://qa-api.abbi.example/";
    public static final String STAGING_URL = "https://staging-api.abbi.example/";

    private static String serverUrl = PRODUCTION_URL;
    private static String proxyUrl;
    private static String analyticsProxyUrl;
    private static String token;

    /**
     * "QA" or "STAGING" select those servers; anything else the production server.
     */
    public static void setEnvironment(String environment) {
        if ("QA".equals(environment)) {
            serverUrl = QA_URL;
        } else if ("STAGING".equals(environment)) {
            serverUrl = STAGING_URL;
        } else {
            serverUrl = PRODUCTION_URL;
        }
    }

    /**
     * A self-hosted server; a missing trailing slash is added.
     */
    public static void setServerUrl(String url) {
        if (url != null) serverUrl = url.endsWith("/") ? url : url + "/";
    }

    public static void setProxyUrl(String url) {
        proxyUrl = url;
    }

    public static void setAnalyticsProxyUrl(String url) {
        analyticsProxyUrl = url;
    }

    public static void setToken(String token) {
        PathProvider.token = token;
    }

    public static String getToken() {
        return token;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    /**
     * Campaign and data calls go through the proxy when one is set.
     */
    public static String getApiUrl() {
        return proxyUrl != null ? withSlash(proxyUrl) : serverUrl;
    }

    /**
     * Analytics calls go through the analytics proxy, else the common proxy, else the server.
     */
    public static String getAnalyticsUrl() {
        return analyticsProxyUrl != null ? withSlash(analyticsProxyUrl) : getApiUrl();
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
