package abbi.io.abbisdk;

/**
 * The precise-capture events: the buttons of the capture bar (cancel, confirm, start precise
 * capture), and the progress of a capture.
 */
public interface CaptureCallback {
    void onCancel();

    void onConfirm();

    void onStartPrecise();

    void onCaptureStarted();

    void onCaptureCancelled();

    void onCaptureFailed();

    void onCaptureTimeout();
}
