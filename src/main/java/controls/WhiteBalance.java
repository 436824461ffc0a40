package controls;

/**
 * White balance mode.
 */
public enum WhiteBalance implements Option {
    AUTO, INCANDESCENT, FLUORESCENT, DAYLIGHT, CLOUDY
}
