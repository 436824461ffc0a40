package abbi.io.abbisdk;

/**
 * The state of the editor's power mode in this app: whether it is on, whether the host's API is
 * let through anyway (overridden), and whether the editor is capturing or navigating. Nothing in
 * the app starts power mode, so it stays off; reset turns it off.
 */
public class PowerModeManager {
    private static final PowerModeManager instance = new PowerModeManager();
    private volatile boolean powerModeOn;
    private volatile boolean overridden;
    private volatile boolean capturing;
    private volatile boolean navigating;
    private volatile boolean restartNeeded;

    public static PowerModeManager getInstance() {
        return instance;
    }

    public boolean isPowerModeOn() {
        return powerModeOn;
    }

    public boolean isOverridden() {
        return overridden;
    }

    public boolean isCapturing() {
        return capturing;
    }

    public boolean isNavigating() {
        return navigating;
    }

    /**
     * The app must be restarted before elements can be captured again.
     */
    public boolean isRestartNeeded() {
        return restartNeeded;
    }

    public void reset() {
        powerModeOn = false;
        overridden = false;
        capturing = false;
        navigating = false;
        restartNeeded = false;
    }
}
