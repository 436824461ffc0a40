package controls;

/**
 * Guide lines drawn over the preview: none, thirds, quarters or the golden ratio.
 */
public enum Grid implements Option {
    OFF, DRAW_3X3, DRAW_4X4, DRAW_PHI
}
