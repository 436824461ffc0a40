package abbi.io.abbisdk;

/**
 * Debug switches for start: the QA or staging server, SDK logs, developer mode.
 */
public enum ABBIFlags {
    QA(0), STAGING(1111), LOGS(1739), DEV_MODE(1578);

    private final int value;

    ABBIFlags(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
