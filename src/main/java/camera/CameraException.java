package camera;

/** Runtime error carrying an integer reason code. */
public class CameraException extends RuntimeException {

    /**
     * Without a cause the message is null; callers rely on the reason code alone.
     */
    public CameraException(int reason) {
        this.reason = reason;
    }

    public CameraException(Throwable cause, int reason) {
        super(cause);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }

    /** True for reasons 1, 2 and 3. */
    public boolean isRecoverable() {
        int reason = getReason();
        return reason == 1 || reason == 2 || reason == 3;
    }

    private int reason = 0;
}
