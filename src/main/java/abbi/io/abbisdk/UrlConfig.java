package abbi.io.abbisdk;

/**
 * Roots of the SDK's image urls on the campaign server.
 */
public class UrlConfig {
    public static String getBaseUrl() {
        return PathProvider.getServerUrl() + "sdk/images/";
    }

    public static String getAssetBaseUrl() {
        return PathProvider.getServerUrl() + "sdk/assets/";
    }
}
