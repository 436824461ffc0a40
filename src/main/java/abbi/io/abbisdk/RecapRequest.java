package abbi.io.abbisdk;

/**
 * Told when the watched screen's layout changed.
 */
public interface RecapRequest {
    void onLayoutChanged();
}
