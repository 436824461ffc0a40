package abbi.io.abbisdk;

/**
 * Which calls go through the proxy gateway: all of them, or only analytics.
 */
public enum WMProxyOptionMode {
    WM_PROXY_OPTION_MODE_ALL, WM_PROXY_OPTION_MODE_ANALYTICS
}
