package torch;

/**
 * Told when the torch becomes supported or not, and when it is switched on or off.
 */
public interface TorchStateListener {
    void onTorchSupportChanged(boolean supported);

    void onTorchStateChanged(boolean on);
}
