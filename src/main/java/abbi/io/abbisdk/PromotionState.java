package abbi.io.abbisdk;

/**
 * A campaign's state in this session: its priority, how often it was shown against its in-session
 * cap, and the last call to action with its time.
 */
public class PromotionState {
    private final int priority;
    private final int inSessionCap;
    private int shown;
    private String status;
    private long timestamp;

    public PromotionState() {
        this(0, 1);
    }

    public PromotionState(int priority, int inSessionCap) {
        this.priority = priority;
        this.inSessionCap = inSessionCap;
    }

    public int getPriority() {
        return priority;
    }

    public void markShown() {
        shown++;
    }

    /**
     * Shown as often as the in-session cap allows; a cap of -1 never is.
     */
    public boolean isDone() {
        return inSessionCap != -1 && shown >= inSessionCap;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
