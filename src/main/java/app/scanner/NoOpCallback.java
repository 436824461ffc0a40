/*
 * Interface with no methods, plus one shared empty implementation constant.
 */
package app.scanner;

public interface NoOpCallback {
    public static final NoOpCallback EMPTY_CALLBACK = new NoOpCallback() {
    };
}
