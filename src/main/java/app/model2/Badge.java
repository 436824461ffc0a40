package app.model2;

/**
 * A dashboard tile: its title, icon drawable id, recap count shown on its badge, and whether it is
 * checked or hidden.
 */
public class Badge {
    public String title;
    public int iconRes;
    public Integer drawableImageId;
    public String recapCount;
    public boolean checked;
    public boolean hidden;

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
