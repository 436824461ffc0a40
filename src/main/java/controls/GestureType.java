package controls;

/**
 * Touch gestures the camera view can map to actions.
 */
public enum GestureType implements Option {
    PINCH, TAP, LONG_TAP, SCROLL_HORIZONTAL, SCROLL_VERTICAL
}
