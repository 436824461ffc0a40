package app.scanner;

public interface ScanSettings {
    /**
     * Shared default instance with no behaviour, for places where one must not be null.
     */
    public static final ScanSettings DEFAULT = new ScanSettings() {
    };
}
