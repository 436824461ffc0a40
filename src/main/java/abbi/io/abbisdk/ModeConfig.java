package abbi.io.abbisdk;

/**
 * Whether campaigns are driven remotely by the editor (power mode preview): then triggered
 * campaigns come from the editor's repository and the SDK reports nothing to the host.
 */
public class ModeConfig {
    private static final ModeConfig instance = new ModeConfig();
    private volatile boolean remoteMode;

    public static ModeConfig getInstance() {
        return instance;
    }

    public boolean isRemoteMode() {
        return remoteMode;
    }

    public void setRemoteMode(boolean remoteMode) {
        this.remoteMode = remoteMode;
    }
}
