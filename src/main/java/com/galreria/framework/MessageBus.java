/*
 * Keeps the EventObservers registered per page event id and delivers events to them, either at
 * once or posted to the main looper. Unlike EventBus, it ignores duplicate registrations and
 * supports unregistering. reset drops every observer when a new activity registers.
 */
package com.galreria.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Delivers page events to the observers registered for their id.
 */
public class MessageBus {
    private static MessageBus instance;

    private final SparseArray<ArrayList<EventObserver>> observers = new SparseArray<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized MessageBus getInstance() {
        if (instance == null) {
            instance = new MessageBus();
        }
        return instance;
    }

    static synchronized void reset() {
        instance = new MessageBus();
    }

    public void register(EventObserver observer, int id) {
        ArrayList<EventObserver> list = observers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(id, list);
        }
        // An observer registered twice for one id still gets each event once.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public void unregister(EventObserver observer, int id) {
        ArrayList<EventObserver> list = observers.get(id);
        if (list != null) {
            // Removing an observer that is not registered does nothing.
            list.remove(observer);
        }
    }

    /** delivers now; an observer may unregister while it is called */
    public void sendEvent(PageEvent event) {
        ArrayList<EventObserver> list = observers.get(event.id);
        if (list != null) {
            // Iterating a copy lets an observer remove itself inside onEvent without breaking the
            // loop.
            for (EventObserver observer : new ArrayList<>(list)) {
                observer.onEvent(event);
            }
        }
    }

    /** delivers on the main looper later */
    public void post(final PageEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The observer list is read when this runs, not when posted, so an observer
                // registered in between is reached.
                sendEvent(event);
            }
        });
    }
}
