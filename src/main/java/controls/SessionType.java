package controls;

/**
 * What a capture session takes.
 */
public enum SessionType implements Option {
    PICTURE, VIDEO
}
