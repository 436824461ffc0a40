package camera;

import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Logger that hands every message at or above the current level to the registered listeners.
 * Levels: 0 verbose, 1 info, 2 warning, 3 error.
 */
public final class CameraLogger {

    public static final int LEVEL_VERBOSE = 0;

    public interface LogListener {
        void log(int level, String tag, String message, Throwable throwable);
    }

    /**
     * Levels outside 0–3 are dropped silently by this listener.
     */
    static LogListener consoleListener = new LogListener() {
        @Override
        public void log(int level,
                        String tag,
                        String message,
                        Throwable throwable) {
            switch (level) {
                case 0: Log.v(tag, message, throwable); break;
                case 1: Log.i(tag, message, throwable); break;
                case 2: Log.w(tag, message , throwable); break;
                case 3: Log.e(tag, message, throwable); break;
            }
        }
    };

    /**
     * A copy-on-write set lets listeners be added or removed while a message is being sent to
     * them.
     */
    private static Set<LogListener> listeners = new CopyOnWriteArraySet<>();
    private static int level;
    static {
        // Static fields are set up before this block runs, so listeners already exists here. The
        // default level 3 means only errors get through until setLevel is called.
        setLevel(3);
        listeners.add(consoleListener);
    }

    private String tag;

    /**
     * Creates a logger with the given tag.
     *
     * @param tag the tag
     * @return a logger
     */
    public static CameraLogger create(String tag) {
        return new CameraLogger(tag);
    }

    /**
     * Sets the lowest level to be logged.
     *
     * @param level the lowest level
     */
    public static void setLevel(int level) {
        CameraLogger.level = level;
    }

    private CameraLogger(String tag) {
        this.tag = tag;
    }

    private boolean shouldLog(int level) {
        // Nothing is built when no listener is registered.
        return CameraLogger.level <= level && listeners.size() > 0;
    }

    /**
     * Logs at the info level (1).
     *
     * @param o various parts of the message
     */
    public String info(Object... o) {
        return log(1, o);
    }

    /**
     * Logs at the verbose level (0).
     *
     * @param o various parts of the message
     */
    public String verbose(Object... o) {
        return log(0, o);
    }

    /**
     * Logs at the warning level (2).
     *
     * @param o various parts of the message
     */
    public String warning(Object... o) {
        return log(2, o);
    }

    /**
     * Logs at the error level (3).
     * If any of the given parts is a Throwable, it is passed to the listeners as well.
     *
     * @param o various parts of the message
     */
    public String error(Object... o) {
        return log(3, o);
    }

    private String log(int level, Object... o) {
        // Returns null for filtered messages, so callers must not assume a string.
        if (!shouldLog(level)) return null;
        StringBuilder builder = new StringBuilder();
        Throwable throwable = null;
        for (Object s : o) {
            // If several parts are Throwables, the last one is passed on; each part is still added
            // to the text.
            if (s instanceof Throwable) throwable = ((Throwable) s);
            builder.append(String.valueOf(s)).append(" ");
        }
        // Parts are joined with single spaces, with the trailing space trimmed, e.g. info("zoom",
        // 2.0f) gives "zoom 2.0".
        String message = builder.toString().trim();
        for (LogListener l : listeners) {
            l.log(level, tag, message, throwable);
        }
        return message;
    }
}
