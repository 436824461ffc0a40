package camera;

/**
 * The thread camera work runs on.
 */
public interface CameraWorker {
}
