package abbi.io.abbisdk;

/**
 * Recognises the SDK's links to other campaigns: "abbi://promotion/<id>" and
 * "abbi://safestart/<data>".
 */
public class LinkChecks {
    public static boolean isLinkedPromotion(String link) {
        return link != null && link.contains("promotion/");
    }

    public static boolean isSafeStartLink(String link) {
        return link != null && link.contains("safestart/");
    }

    /**
     * The id after "promotion/", or null.
     */
    public static String linkedPromotionId(String link) {
        String[] parts = link.split("promotion/");
        return parts.length > 1 ? parts[1] : null;
    }
}
