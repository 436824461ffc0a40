package controls;

/**
 * Camera API the camera is driven through.
 */
public enum Engine implements Option {
    CAMERA1, CAMERA2
}
