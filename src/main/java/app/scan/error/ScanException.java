/*
 * Checked exception that wraps a NotSupportedReason. The reason's description becomes the message,
 * and getError returns the reason itself.
 */
package app.scan.error;

import com.microblink.view.NotSupportedReason;

public class ScanException extends Exception {

    private NotSupportedReason error;

    public ScanException(NotSupportedReason errorMessage) {
        super(errorMessage.getDescription());
        error = errorMessage;
    }

    public NotSupportedReason getError() {
        return error;
    }
}
