package abbi.io.abbisdk;

/**
 * Whether campaigns are read from the editor's overrides instead of the downloaded ones.
 */
public class PromotionSourceSelector {
    private static final PromotionSourceSelector instance = new PromotionSourceSelector();
    private volatile boolean overrideEnabled;

    public static PromotionSourceSelector getInstance() {
        return instance;
    }

    public boolean isOverrideEnabled() {
        return overrideEnabled;
    }

    public void setOverrideEnabled(boolean overrideEnabled) {
        this.overrideEnabled = overrideEnabled;
    }
}
