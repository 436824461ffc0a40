/*
 * Tap effect settings read from JSON, with enabled and tap_effect defaulting to false and delay to
 * 400, plus a suppressed flag that starts false and changes only through setSuppressed. toJson
 * writes back enabled, delay and tap_effect but not suppressed, so suppression does not survive a
 * round trip.
 */
package abbi.io.abbisdk;

import org.json.JSONObject;

public class TapEffectConfig {
  public boolean enabled;
  public int delay;
  public boolean tapEffect;

  public int getDelay() {
    return delay;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean suppressed;


  public TapEffectConfig(JSONObject config) {
    try {
      // With a null config the first call throws, the catch logs it, and every field keeps its
      // Java default, so delay is 0, not 400.
      enabled = config.optBoolean("enabled");
      delay = config.optInt("delay", 400);
      tapEffect = config.optBoolean("tap_effect");
      suppressed = false;
    } catch (Exception e) {
      Logger.error(e.getMessage());
    }
  }

  public void setSuppressed(boolean suppressed) {
    this.suppressed = suppressed;
  }

  public boolean isSuppressed() {
    return suppressed;
  }

  public boolean isTapEffect() {
    return tapEffect;
  }


  public JSONObject toJson() {
    JSONObject o = new JSONObject();
    try {
      o.put("enabled", enabled);
      o.put("delay", delay);
      o.put("tap_effect", tapEffect);
    } catch (Exception e) {
      Logger.error(e.getMessage());
    }

    return o;
  }
}
