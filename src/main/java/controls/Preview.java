package controls;

/**
 * View the preview is drawn on.
 */
public enum Preview implements Option {
    SURFACE, TEXTURE, GL_SURFACE
}
