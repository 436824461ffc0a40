package callbacks;

/**
 * Listener a recognition result carries for the frame it belongs to.
 */
public interface FrameListener {
}
