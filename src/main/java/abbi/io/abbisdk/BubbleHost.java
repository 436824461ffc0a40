package abbi.io.abbisdk;

/**
 * A view that carries a call to action: the url it opens and the id it is reported with.
 */
public interface BubbleHost {
    String getCta();

    long getCtaId();

    /**
     * Told when a call-to-action view is tapped.
     */
    interface BubbleHostListener {
        void onCtaClicked(BubbleHost host);
    }
}
