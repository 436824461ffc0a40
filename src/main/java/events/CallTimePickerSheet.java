package events;

/** A listener of ListenerRegistry: told when the network becomes available and when it is lost. */
public interface CallTimePickerSheet {
    void onAvailable();

    void onUnavailable();
}
