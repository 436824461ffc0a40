package app.dashboardmodel;

/**
 * The reply of the HOS dashboard call made by the inactive dashboard when it has no menu state.
 */
public class DashboardResponse {
    public String status;

    /**
     * Never returns normally: this reply names no screen for the inactive dashboard to open, so it
     * always throws.
     */
    public Void redirect() {
        throw new IllegalStateException("No screen to open for dashboard status " + status);
    }
}
