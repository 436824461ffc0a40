package app.model2;

/**
 * A dashboard tile: count holds its drawable resource id, color its badge number text.
 */
public class Badge {
    public String title;
    public int count;
    public Integer drawableImageId;
    public String color;
    public boolean checked;
    public boolean hidden;

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
