package app.scanner;

public interface ScanFrame {
    /**
     * Shared default instance with no behaviour, for places where one must not be null.
     */
    public static final ScanFrame DEFAULT = new ScanFrame() {
    };
}
