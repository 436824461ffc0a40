package abbi.io.abbisdk;

/**
 * Resolves an element inside a web page through the JavaScript bridge.
 */
public class WebElementResolver {
    /**
     * Receives the element once the page has reported where it is.
     */
    public interface Callback {
        void onResolved(HighlightInfo element);
    }
}
