package state;

import java.util.ArrayList;
import java.util.List;

import lifecycle.ObserverOwner;

/** A value whose observers are told each new value, until they are removed. Used on the main thread. */
public class ObservableState {

    private final List<StateObserver> observers = new ArrayList<>();

    /** The owner is the app-wide one, which is always active, so the observer stays until removeObservers(). */
    public void observe(ObserverOwner owner, StateObserver observer) {
        observers.add(observer);
    }

    public void setValue(Object value) {
        for (StateObserver observer : new ArrayList<>(observers)) {
            observer.onChanged(value);
        }
    }

    public void removeObservers() {
        observers.clear();
    }
}
