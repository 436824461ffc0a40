/*
 * Reads a link whose text after "safestart/" is JSON and keeps its url, promotion id, step id and
 * CTA package. Any failure is logged, and the fields keep whatever they held by then.
 */
package abbi.io.abbisdk;

import android.app.Application;

import org.json.JSONObject;

public class SafeStartLink {
    public String url;
    public String promotionId;
    public int stepId;
    public String ctaPackage;

    public SafeStartLink(String link) {
        try {
            // Only the piece between the first and any second "safestart/" is parsed. Without the
            // marker, nothing is set: stepId stays 0 and the strings stay null.
            String[] split = link.split("safestart/");
            if (split.length > 1) {
                JSONObject jsonObject = BubbleAnimator.parseJson(split[1]);
                if (jsonObject != null) {
                    this.url = jsonObject.optString("url");
                    this.promotionId = jsonObject.optString("promotion_id");
                    // A missing step_id gives -1, unlike the 0 left when nothing parses.
                    this.stepId = jsonObject.optInt("step_id", -1);
                    ctaPackage = "";
                    Application application = ABBI.getApp();
                    // ctaPackage stays empty unless the JSON enables it and the app object exists.
                    // In that case a missing ctaInternalPackage falls back to the app's own
                    // package name.
                    if (jsonObject.optBoolean("ctaInternalPackageEnabled", false) && application != null) {
                        ctaPackage = jsonObject.optString("ctaInternalPackage", application.getPackageName());
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error("Error: %s", ex.getMessage());
        }
    }

    public String getUrl() {
        return url;
    }

    public String getCtaPackage() {
        return ctaPackage;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public int getStepId() {
        return stepId;
    }
}
