package abbi.io.abbisdk;

/**
 * The context of the last campaign list, which events are reported in.
 */
public class ContextStore {
    private static final ContextStore instance = new ContextStore();
    private volatile RejectionItem context;

    public static ContextStore getInstance() {
        return instance;
    }

    public void setContext(RejectionItem context) {
        this.context = context;
    }

    public String getContextId() {
        RejectionItem current = context;
        return current != null ? current.getContextId() : null;
    }
}
