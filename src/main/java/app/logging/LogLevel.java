package app.logging;

/**
 * Log level enum.
 */
public enum LogLevel {
    /**
     * Disables logging.
     */
    OFF(0),
    /**
     * Log application fatal errors.
     */
    FATAL(1),
    /**
     * Log application errors.
     */
    ERROR(2),
    /**
     * Log application warnings.
     */
    WARN(3),
    /**
     * Enable debug logging.
     */
    DEBUG(4);

    /**
     * Values rise with verbosity, from OFF at 0 to DEBUG at 4.
     */
    int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
