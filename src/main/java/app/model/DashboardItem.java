package app.model;

/**
 * A duty status tile: its name, icon drawable id and whether it can be chosen.
 */
public class DashboardItem {
    public String title;
    public int iconRes;
    public boolean enabled;
}
