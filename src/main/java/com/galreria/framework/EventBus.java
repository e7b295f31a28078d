/*
 * Process-wide registry that maps a message code to the controllers registered for it. It offers
 * immediate delivery that collects a return value, and delivery posted to the main looper.
 * ActivityStack.register calls reset, so each new activity starts with no registrations;
 * controllers register through ControllerBase.registerMessage.
 */
package com.galreria.framework;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Delivers messages to the controllers registered for their code.
 */
public class EventBus {
    private static EventBus instance;

    private final SparseArray<ArrayList<ControllerBase>> controllers = new SparseArray<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    static synchronized void reset() {
        instance = new EventBus();
    }

    /**
     * There is no duplicate check: a controller registered twice for one code is called twice per
     * message.
     */
    void register(ControllerBase controller, int what) {
        ArrayList<ControllerBase> list = controllers.get(what);
        if (list == null) {
            list = new ArrayList<>();
            controllers.put(what, list);
        }
        list.add(controller);
    }

    /**
     * Delivers now to every controller registered for message.what and returns the last non-null
     * result.
     */
    public Object sendMessage(Message message) {
        Object result = null;
        ArrayList<ControllerBase> list = controllers.get(message.what);
        if (list != null) {
            // Iterates over a copy, so a controller that registers during delivery does not
            // disturb the loop.
            for (ControllerBase controller : new ArrayList<>(list)) {
                Object value = controller.handleMessageForResult(message);
                if (value != null) {
                    // Example: results "a", null, "b" give "b"; a code with no controllers gives
                    // null.
                    result = value;
                }
            }
        }
        return result;
    }

    public Object sendEmptyMessage(int what) {
        Message message = Message.obtain();
        message.what = what;
        return sendMessage(message);
    }

    /** delivers on the main looper later */
    public void postMessage(final Message message) {
        // The result of a posted delivery is dropped; the caller must not change or recycle the
        // Message before it runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                sendMessage(message);
            }
        });
    }

    public void postEmptyMessage(int what) {
        Message message = Message.obtain();
        message.what = what;
        postMessage(message);
    }
}
