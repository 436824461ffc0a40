package app.scan.error;

import com.microblink.view.f_2;

public class ScanException extends Exception {

    private f_2 error;

    /**
     * The exception message comes from errorMessage, and getError returns that same object.
     */
    public ScanException(f_2 errorMessage) {
        super(errorMessage.a());
        error = errorMessage;
    }

    public f_2 getError() {
        return error;
    }
}
