/*
 * Interface with no methods, plus one shared empty implementation constant.
 */
package app.scanner;

public interface NoOpListener {
    public static final NoOpListener NONE = new NoOpListener() {
    };
}
