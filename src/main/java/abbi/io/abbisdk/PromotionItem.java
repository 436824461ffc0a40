package abbi.io.abbisdk;

/**
 * An item shown by a campaign or listed in power mode: an id, a title and the campaign it belongs
 * to.
 */
public class PromotionItem {
    protected String id;
    protected String title;
    protected String promotionId;
    protected boolean imageShown;

    public PromotionItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public boolean isImageShown() {
        return imageShown;
    }
}
