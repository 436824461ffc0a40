/*
 * Process-wide registry that routes named events to listeners it holds only by weak reference.
 * register indexes each listener, under the key from its toString, in two maps: one from event
 * name to keys and one from key to entry. unregister and removeById undo both maps. dispatch reads
 * the key list for an event and posts delivery to UiScheduler, so callbacks run inside the posted
 * Runnable, not inside dispatch itself. Once the host stops referencing a listener it can be
 * collected, and a later dispatch drops its entry.
 */
package abbi.io.abbisdk;

import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BroadcastRegistry {

    public static final BroadcastRegistry instance = new BroadcastRegistry();

    /**
     * Values are listener keys, not listeners. A key appears at most once per event list because
     * register checks contains before adding.
     */
    public final Map<String, List<String>> listenersByEvent = new HashMap<>();
    /**
     * The only place listeners are reached from. A key in an event list with no entry here is
     * skipped by dispatch.
     */
    public final Map<String, ListenerEntry> listenersById = new HashMap<>();

    public static BroadcastRegistry getInstance() {
        return instance;
    }

    public void register(final BroadcastListener listener, final String... event) {
        try {
            // Two listeners whose toString values match share one key, so the later registration
            // replaces the earlier entry in listenersById.
            String key = listener.toString();

            ListenerEntry entry = new ListenerEntry(event, listener);

            //key this listener, the hash value of listener object must be smart enough to make this unique
            List<String> eventSet;


            listenersById.put(key, entry);

            // Example: register(l, "a", "b") with key k leaves listenersById as {k: entry} and
            // listenersByEvent as {a: [k], b: [k]}.
            for (String item : event) {

                eventSet = listenersByEvent.get(item);

                if (eventSet == null) {
                    eventSet = new ArrayList<>();
                    listenersByEvent.put(item, eventSet);
                }

                if (!eventSet.contains(key)) {
                    eventSet.add(key);
                }

            }
        } catch (Exception e) {
            // Failures, such as a null listener throwing on toString, are logged and swallowed, so
            // the caller gets no exception.
            Logger.error("failed to register listener " + e.getMessage());
        }

    }


    public void unregister(BroadcastListener listener) {
        try {
            String key = listener.toString();

            // Unknown listeners return early, so unregistering twice is harmless.
            if (!listenersById.containsKey(key)) {
                return;
            }

            removeById(key);
        } catch (Exception e) {
            Logger.error("failed to unregister " + e.getMessage());
        }

    }

    public final void removeById(String key) {
        if (key == null) {
            return;
        }

        try {
            ListenerEntry removed = listenersById.remove(key);

            if (removed != null) {

                // Only the events stored in the entry are cleaned. Emptied lists stay in
                // listenersByEvent, and dispatch handles them through its isEmpty check.
                for (String event : removed.events) {

                    List<String> listener = listenersByEvent.get(event);

                    if (listener != null) {
                        listener.remove(key);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }


    }

    public void dispatch(final String event, final Bundle bundle) {
        // The list is fetched now but read inside the Runnable, so keys added before the Runnable
        // runs are seen too.
        final List<String> listeners = listenersByEvent.get(event);

        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        UiScheduler.post(new Runnable() {
            public void run() {
                try {
                    // The loop walks a copy because callbacks and removeById may edit this same
                    // list. Editing the iterated list would throw
                    // ConcurrentModificationException.
                    List<String> deadReferences = new ArrayList<>();

                    for (String listener : new ArrayList<>(listeners)) {
                        ListenerEntry entry = listenersById.get(listener);

                        if (entry != null) {

                            // Garbage collection can clear the weak reference at any time. Cleared
                            // keys are gathered and removed after the loop rather than during it.
                            if (entry.listener.get() != null) {
                                // A null bundle is replaced by an empty one, so onBroadcastEvent
                                // always receives a non-null Bundle.
                                entry.listener.get().onBroadcastEvent(event, bundle == null ? new Bundle() : bundle);
                            } else {
                                deadReferences.add(listener);
                            }
                        }

                    }

                    for (String item : deadReferences) {
                        removeById(item);
                    }

                } catch (Exception e) {
                    Logger.error("failed to call to onBroadcastEvent " + e.getMessage());
                }
            }
        });

    }

    public interface BroadcastListener {


        void onBroadcastEvent(String event, Bundle info);


    }

    public static class ListenerEntry {
        public final String[] events;
        /**
         * Holding the listener weakly means the registry alone does not keep it alive; the host
         * must keep its own reference for events to keep arriving.
         */
        public WeakReference<BroadcastListener> listener;

        public ListenerEntry(String[] event, BroadcastListener listener) {
            this.events = event;
            this.listener = new WeakReference<>(listener);
        }

    }

}
