package abbi.io.abbisdk;

/**
 * An element found on the current screen, listed in power mode with its visibility icon.
 */
public class ScreenElement extends PromotionItem {
    public ScreenElement(String id, String title, boolean visible) {
        super(id, title);
        this.imageShown = visible;
    }
}
