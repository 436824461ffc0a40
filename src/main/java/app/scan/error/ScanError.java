/*
 * Error subclass that carries only a message, so methods need not declare or catch it.
 */
package app.scan.error;

public class ScanError extends Error {

    public ScanError(String message) {
        super(message);
    }
}
