/*
 * Fans out capture events to the steps of a flow. Steps register a StepEventListener for element
 * selection and a CaptureCallback for bar and capture events; duplicates are ignored, so each
 * registered object gets one call per event. Every dispatch loops over a copy of its list, so a
 * listener may register others while being called. clear() drops all registrations at once, after
 * which no earlier step hears further events.
 */
package abbi.io.abbisdk;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the capture events of a flow to the steps that registered for them, and hands out the
 * preview's current capture.
 */
public class CaptureManager implements CaptureCallback {
    private final StepContext context;
    private final List<StepEventListener> stepListeners = new ArrayList<>();
    private final List<CaptureCallback> callbacks = new ArrayList<>();

    CaptureManager(StepContext context) {
        this.context = context;
    }

    public void addStepListener(StepEventListener listener) {
        // contains relies on equals, so a listener equal to one already present is not added
        // again.
        if (!stepListeners.contains(listener)) stepListeners.add(listener);
    }

    public void addCaptureCallback(CaptureCallback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    void clear() {
        stepListeners.clear();
        callbacks.clear();
    }

    /**
     * The preview's capture once it has found an element, else null.
     */
    public CaptureController getCaptureController() {
        // Null when the flow has no preview yet; the preview's own result may also be null.
        HighlightOverlay preview = context.getPreview();
        return preview != null ? preview.getResult() : null;
    }

    void elementSelected(ElementDescription description, View view) {
        // Iterates over a copy: a listener added during this loop does not hear this selection and
        // causes no ConcurrentModificationException.
        for (StepEventListener listener : new ArrayList<>(stepListeners)) listener.onElementSelected(description, view);
    }

    /**
     * The snapshot that each CaptureCallback method below iterates, for the same reason as
     * elementSelected.
     */
    private List<CaptureCallback> current() {
        return new ArrayList<>(callbacks);
    }

    @Override
    public void onCancel() {
        for (CaptureCallback c : current()) c.onCancel();
    }

    @Override
    public void onConfirm() {
        for (CaptureCallback c : current()) c.onConfirm();
    }

    @Override
    public void onStartPrecise() {
        for (CaptureCallback c : current()) c.onStartPrecise();
    }

    @Override
    public void onCaptureStarted() {
        for (CaptureCallback c : current()) c.onCaptureStarted();
    }

    @Override
    public void onCaptureCancelled() {
        for (CaptureCallback c : current()) c.onCaptureCancelled();
    }

    @Override
    public void onCaptureFailed() {
        for (CaptureCallback c : current()) c.onCaptureFailed();
    }

    @Override
    public void onCaptureTimeout() {
        for (CaptureCallback c : current()) c.onCaptureTimeout();
    }
}
