package app.scanner;

public interface ScanResult {
    /**
     * Shared default instance with no behaviour, for places where one must not be null.
     */
    public static final ScanResult DEFAULT = new ScanResult() {
    };
}
