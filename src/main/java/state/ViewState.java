package state;

/** Whether a view of a screen is shown. */
public class ViewState {

    private final boolean visible;

    public ViewState(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
