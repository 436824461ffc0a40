package controls;

/**
 * A camera setting whose values CameraOptions can report as supported.
 */
public interface Option {
}
