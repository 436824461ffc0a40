package abbi.io.abbisdk;

import abbi.io.abbisdk.model.WMPromotionObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts campaign impressions: for life (in the cache) and per data session, where a campaign may
 * show up to its in-session cap. In simulation the stored campaign is shown again and again
 * (static mode).
 */
public class CappingManager {
    private static final Map<String, Integer> sessionShows = new HashMap<>();
    private static int countedSession = -1;

    public static boolean isStaticMode() {
        return SimulationManager.getInstance().isSimulating();
    }

    public static synchronized boolean isWithinCap(String promotionId, int session) {
        WMPromotionObject promotion = PromoDataManager.getInstance().getPromotion(promotionId);
        if (promotion == null || promotion.didReachCappingLimit()) return false;
        if (session != countedSession) return true;
        Integer shows = sessionShows.get(promotionId);
        return shows == null || shows < promotion.getInSessionCap();
    }

    public static synchronized void recordShown(WMPromotionObject promotion) {
        int session = NetworkCallback.getInstance().getStatus();
        if (session != countedSession) {
            sessionShows.clear();
            countedSession = session;
        }
        String id = promotion.getPromotionId();
        Integer shows = sessionShows.get(id);
        sessionShows.put(id, shows == null ? 1 : shows + 1);
        PromotionCache.getInstance().recordImpression(id);
        PromoDataManager.getInstance().removeValue(id);
    }
}
