/*
 * One vehicle-type option: a title, a subtitle and an icon resource id, all fixed at construction,
 * with getName returning the title itself.
 */
package app.vehicle;

public class VehicleTypeItem {
    private final String title;
    private final String subtitle;
    /**
     * Resource id of the option's icon, returned unchanged by getIconRes.
     */
    private final int iconRes;

    public VehicleTypeItem(String title, String subtitle, int iconRes) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    /** The title, which is the vehicle type sent to the server. */
    public String getName() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIconRes() {
        return iconRes;
    }
}
