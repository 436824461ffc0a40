package app.hos.parse;

/** Callback that receives an integer value. */
public interface IntCallback {
    /**
     * Receives one integer result; the interface puts no range on the value.
     */
    void onResult(int value);
}
