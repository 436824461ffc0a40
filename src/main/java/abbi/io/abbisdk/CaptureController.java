package abbi.io.abbisdk;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * The precise capture under the preview frame: the view found at the frame's point and its
 * description. The listener draws the border around it.
 */
public class CaptureController {

    public interface ControllerListener {
        void removeBorder();

        void updateBorder(WeakReference<View> view, RectF rect, boolean report);
    }

    private final ControllerListener listener;
    private WeakReference<View> view = new WeakReference<>(null);
    private ElementDescription description;
    private boolean running;

    public CaptureController(ControllerListener listener) {
        this.listener = listener;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
        reset();
    }

    /**
     * Takes the view under the frame while running; report says whether the steps are told.
     */
    public void capture(WeakReference<View> target, int x, int y, boolean report) {
        if (!running || target.get() == null) return;
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity == null) return;
        view = target;
        description = new ViewPathInspector(target.get(), activity, true).getCapture();
        listener.updateBorder(target, null, report);
    }

    public void reset() {
        view = new WeakReference<>(null);
        description = null;
        listener.removeBorder();
    }

    public boolean hasResult() {
        return description != null && view.get() != null;
    }

    /**
     * 1 for a web view, 0 for a native view.
     */
    public int getType() {
        return view.get() instanceof WebView ? 1 : 0;
    }

    public boolean hasId() {
        View v = view.get();
        return v != null && v.getId() != View.NO_ID;
    }

    public View getView() {
        return view.get();
    }

    public ElementDescription getDescription() {
        return description;
    }
}
