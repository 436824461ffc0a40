package controls;

/**
 * Whether the capture location is stored with a picture.
 */
public enum Location implements Option {
    OFF, ON
}
