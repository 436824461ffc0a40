package abbi.io.abbisdk;

import abbi.io.abbisdk.model.StepKind;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Follows a link to a campaign. A safe-start link first opens its url in the app (or the given
 * package), then starts its campaign at its step; a promotion link starts the campaign.
 */
public class DeepLinkHandler {
    public static void handleUrl(String url, StepKind.LinkKind kind, String source, String label) {
        if (LinkChecks.isSafeStartLink(url)) {
            SafeStartLink link = new SafeStartLink(url);
            if (!TextUtils.isEmpty(link.getUrl())) open(link.getUrl(), link.getCtaPackage());
            if (!TextUtils.isEmpty(link.getPromotionId())) {
                CampaignManager.getInstance().trigger(link.getPromotionId(), kind, source, label,
                        link.getStepId() >= 0 ? link.getStepId() : null);
            }
        } else if (LinkChecks.isLinkedPromotion(url)) {
            String promotionId = LinkChecks.linkedPromotionId(url);
            if (promotionId != null) CampaignManager.getInstance().trigger(promotionId, kind, source, label, null);
        }
    }

    /**
     * Opens the url from the current activity; a failure is only logged.
     */
    static void open(String url, String packageName) {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity == null) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!TextUtils.isEmpty(packageName)) intent.setPackage(packageName);
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.error("cannot open %s: %s", url, e.getMessage());
        }
    }
}
