package events;

import android.os.Bundle;

/**
 * The app's local action bus. An action posted here is delivered, on the main thread, to every
 * listener whose receiver was registered (through {@link #getBroadcastManager()}) with a filter
 * holding that action. Nothing leaves the process.
 */
public class EventBus {

    /**
     * The code nearly every post carries (1024 * 1024 + 5); a post that names none carries it too.
     */
    public static final int DEFAULT_CMID = 1048581;

    private static volatile EventBus instance;

    private final BroadcastManager broadcastManager = new BroadcastManager();

    private EventBus() {
    }

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * Makes sure the bus exists before a receiver is registered; calling it again does nothing.
     */
    public static void init() {
        getInstance();
    }

    public BroadcastManager getBroadcastManager() {
        return broadcastManager;
    }

    public void post(String action) {
        post(action, DEFAULT_CMID, null);
    }

    public void post(String action, Bundle data) {
        post(action, DEFAULT_CMID, data);
    }

    public void post(String action, int cmid, Bundle data) {
        broadcastManager.send(action, cmid, data);
    }
}
