package abbi.io.abbisdk;

/**
 * How often a campaign may show between sessions: at most once every interval minutes, hours or
 * days after its last impression; and after "maybe later" not again for a day.
 */
public class FrequencyRules {
    static final long MAYBE_PERIOD_MS = 24L * 60 * 60 * 1000;

    public static boolean allowsImpression(String promotionId, int interval, String type) {
        long unit;
        switch (type) {
            case "minutes": unit = 60_000L; break;
            case "hours": unit = 3_600_000L; break;
            case "days": unit = 86_400_000L; break;
            default: return true;
        }
        long lastShown = PromotionCache.getInstance().getLastShown(promotionId);
        return interval <= 0 || lastShown == 0 || System.currentTimeMillis() - lastShown >= interval * unit;
    }

    public static boolean isMaybePeriodPassed(String promotionId) {
        long maybe = CtaInteractions.getInstance().getLastTime(promotionId, "abbi://maybe");
        return System.currentTimeMillis() - maybe >= MAYBE_PERIOD_MS;
    }
}
