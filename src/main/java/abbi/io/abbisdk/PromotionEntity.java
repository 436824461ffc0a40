package abbi.io.abbisdk;

/**
 * A row of the Promotion table: a campaign's content as cached, with its revision and context.
 */
public class PromotionEntity {
    public int uid;
    public final String promotionId;
    public String revisionId;
    public String contextId;
    public String content;

    public PromotionEntity(String promotionId, String revisionId, String contextId, String content) {
        this.promotionId = promotionId;
        this.revisionId = revisionId;
        this.contextId = contextId;
        this.content = content;
    }
}
