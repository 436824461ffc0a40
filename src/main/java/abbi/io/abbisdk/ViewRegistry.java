package abbi.io.abbisdk;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Views found for step elements, by element id, so a step's element is not searched for again
 * while its view lives; cleared on restart.
 */
public class ViewRegistry {
    private static final Map<String, WeakReference<View>> views = new HashMap<>();

    public static synchronized View get(String elementId) {
        WeakReference<View> ref = elementId != null ? views.get(elementId) : null;
        View view = ref != null ? ref.get() : null;
        return view != null && view.isAttachedToWindow() ? view : null;
    }

    public static synchronized void put(String elementId, View view) {
        if (elementId != null) views.put(elementId, new WeakReference<>(view));
    }

    public static synchronized void clear() {
        views.clear();
    }
}
