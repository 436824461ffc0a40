package controls;

/**
 * Which camera is used.
 */
public enum Facing implements Option {
    BACK, FRONT
}
