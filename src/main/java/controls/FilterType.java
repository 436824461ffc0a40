package controls;

/**
 * Effect applied to the preview.
 */
public enum FilterType implements Option {
    NONE, BLACK_AND_WHITE, GRAYSCALE, SEPIA
}
