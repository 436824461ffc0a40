package abbi.io.abbisdk;

import org.json.JSONObject;

/**
 * The app definition's "settings": whether the SDK is enabled for this app, whether campaigns are
 * shown as web content ("active", with "promo_state" "enabled"), whether capture is allowed, the
 * screenshot mode of the editor and whether web views are supported.
 */
public class CaptureSettings {
    private final boolean enabled;
    private final boolean active;
    private final boolean allowed;
    private final String screenshotMode;
    private final boolean webEnabled;
    private final String promoState;

    public CaptureSettings(JSONObject appDefinition) {
        JSONObject settings = appDefinition.optJSONObject("settings");
        if (settings == null) settings = new JSONObject();
        enabled = settings.optBoolean("enabled", true);
        active = settings.optBoolean("active");
        allowed = settings.optBoolean("capture_allowed");
        screenshotMode = settings.optString("screenshot_mode", "off");
        webEnabled = settings.optBoolean("web_enabled");
        promoState = settings.optString("promo_state", "disabled");
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public String getScreenshotMode() {
        return screenshotMode;
    }

    public boolean isWebEnabled() {
        return webEnabled;
    }

    public String getPromoState() {
        return promoState;
    }
}
