package controls;

/**
 * High dynamic range capture.
 */
public enum HdrType implements Option {
    OFF, ON
}
