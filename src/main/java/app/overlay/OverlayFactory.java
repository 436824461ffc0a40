/*
 * Maps an animation mode to an overlay: static chars and animated dots get a new instance on each
 * call, and every other mode gets the shared no-op overlay.
 */
package app.overlay;

import dots.AnimationMode;

public class OverlayFactory {
    public static Overlay createOverlay(AnimationMode mode) {
        Overlay result;
        switch (mode) {
            case STATIC_CHARS:
                result = new StaticCharsOverlay();
                break;
            case ANIMATED_DOTS:
                result = new AnimatedDotsOverlay();
                break;
            default:
                result = Overlay.EMPTY;
        }
        return result;
    }
}
