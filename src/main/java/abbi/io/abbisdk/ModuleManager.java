package abbi.io.abbisdk;

/**
 * Clears the SDK's screen helpers: the cached campaign web views, and on stop also the keyboard
 * watchers of all screens.
 */
public class ModuleManager {
    public static void reset() {
        WebViewCache.getInstance().destroyAll();
    }

    public static void stop() {
        reset();
        for (KeyboardVisibilityMonitor.KeyboardToggleListener listener :
                new java.util.ArrayList<>(KeyboardVisibilityMonitor.listeners.keySet())) {
            KeyboardVisibilityMonitor.removeKeyboardToggleListener(listener);
        }
    }
}
