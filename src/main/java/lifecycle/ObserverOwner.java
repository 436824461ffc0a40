package lifecycle;

/**
 * The app-wide owner the screens observe their presenters' states under (ColorPalette holds the one
 * instance). It is never inactive: an observer gets every change until its screen removes it.
 */
public final class ObserverOwner {
}
