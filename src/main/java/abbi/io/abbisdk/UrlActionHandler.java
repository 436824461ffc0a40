package abbi.io.abbisdk;

import abbi.io.abbisdk.model.StepKind;
import abbi.io.abbisdk.model.WMPromotionObject;

/**
 * Carries out a campaign's call to action. Every tap is recorded for the campaign; then, in a
 * walkthrough, "abbi://ok" and "abbi://next" complete the step and "abbi://cancel" cancels it;
 * links to other campaigns redirect to them, and any other url (those three in a single campaign,
 * "abbi://close", "abbi://never", "abbi://maybe", "abbi://rating/<n>", web or app links) closes
 * the campaign, opening the link if it is not an SDK one.
 */
public class UrlActionHandler {

    public interface ActionCallback {
        void onCompleted();

        void onClicked(String url);

        void onCancelled();

        void onRedirect(String link);
    }

    public static void execute(long ctaId, String url, WMPromotionObject promotion, ActionCallback callback) {
        if (url == null) url = "abbi://close";
        String promotionId = promotion.getPromotionId();
        PromoDataManager.getInstance().putString(promotionId, url);
        PromoDataManager.getInstance().putLong(promotionId, System.currentTimeMillis());
        CtaInteractions.getInstance().add(promotionId, url);
        Logger.debug("Campaign %s CTA %d: %s", promotionId, ctaId, url);
        if (promotion.isWalkthrough() && (url.equals("abbi://ok") || url.equals("abbi://next"))) {
            callback.onCompleted();
        } else if (promotion.isWalkthrough() && url.equals("abbi://cancel")) {
            callback.onCancelled();
        } else if (isCampaignUrl(url)) {
            callback.onRedirect(url);
            DeepLinkHandler.handleUrl(url, LinkChecks.isSafeStartLink(url) ? StepKind.LinkKind.SAFE_START
                    : StepKind.LinkKind.LINKED_PROMOTION, promotionId, String.valueOf(ctaId));
        } else {
            callback.onClicked(url);
            if (!url.startsWith("abbi://")) DeepLinkHandler.open(url, null);
        }
    }

    public static boolean isCampaignUrl(String url) {
        return LinkChecks.isLinkedPromotion(url) || LinkChecks.isSafeStartLink(url);
    }

    /**
     * A link to a smart walkthrough: "abbi://launcher/<id>".
     */
    public static boolean isLauncherUrl(String url) {
        return url != null && url.startsWith("abbi://launcher/");
    }

    /**
     * Starts the linked campaign; the linking campaign is its trigger source.
     */
    public static void connectCampaign(String url, StepKind.LinkKind kind, String fromPromotionId, int campaignType) {
        if (LinkChecks.isSafeStartLink(url)) {
            DeepLinkHandler.handleUrl(url, kind, fromPromotionId, String.valueOf(campaignType));
        } else {
            connect(LinkChecks.linkedPromotionId(url), kind, fromPromotionId, campaignType);
        }
    }

    public static void connectSwt(String url, StepKind.LinkKind kind, String fromPromotionId, int campaignType) {
        connect(url.substring("abbi://launcher/".length()), kind, fromPromotionId, campaignType);
    }

    private static void connect(String promotionId, StepKind.LinkKind kind, String fromPromotionId, int campaignType) {
        if (promotionId == null || promotionId.isEmpty()) return;
        CampaignManager.getInstance().trigger(promotionId, kind, fromPromotionId, String.valueOf(campaignType), null);
    }
}
