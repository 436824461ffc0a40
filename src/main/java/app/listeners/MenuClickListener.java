package app.listeners;

/**
 * Tap on a dashboard menu tile, with its index and title.
 */
public interface MenuClickListener {
    void onMenuItemClick(int index, String title);
}
