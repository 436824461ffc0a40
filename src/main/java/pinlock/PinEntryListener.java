package pinlock;

/**
 * Events of the PIN pad: every digit typed or deleted, all digits entered, and the field emptied.
 */
public interface PinEntryListener {
    void onPinComplete(String pin);

    void onPinChange(int pinLength, String intermediatePin);

    /** Screens that do nothing special when the last digit is deleted need not override this. */
    default void onPinEmpty() {
    }
}
