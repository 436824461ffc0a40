package abbi.io.abbisdk;

/**
 * Whether power mode is simulating a campaign: then campaign lists are not cached and the stored
 * campaign is shown again and again.
 */
public class SimulationManager {
    private static final SimulationManager instance = new SimulationManager();
    private volatile boolean simulating;

    public static SimulationManager getInstance() {
        return instance;
    }

    public boolean isSimulating() {
        return simulating;
    }

    public void setSimulating(boolean simulating) {
        this.simulating = simulating;
    }
}
