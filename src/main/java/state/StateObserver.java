package state;

/** Told each new value of an ObservableState it observes. */
public interface StateObserver {
    void onChanged(Object value);
}
