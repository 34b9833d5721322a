package com.cytavel.bundlelibrary.globalnetaction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the network client's outcome to whoever listens: a request that failed on the network
 * ({@link #notifyNetFailure}) or one that went through ({@link #notifyNetSuccess}); a listener
 * hears only a change of state. {@link #getInstance} is the instance.
 */
public class GlobalNetActionProcessor {

    public interface NetStateListener {
        void onNetStateChanged(boolean available);
    }

    private static final GlobalNetActionProcessor INSTANCE = new GlobalNetActionProcessor();

    private final List<NetStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean available = true;

    public static GlobalNetActionProcessor getInstance() {
        return INSTANCE;
    }

    public void addListener(NetStateListener listener) {
        listeners.add(listener);
    }

    /** A request failed on the network. */
    public void notifyNetFailure() {
        update(false);
    }

    /** A request went through. */
    public void notifyNetSuccess() {
        update(true);
    }

    private void update(boolean nowAvailable) {
        if (available == nowAvailable) {
            return;
        }
        available = nowAvailable;
        for (NetStateListener listener : listeners) {
            listener.onNetStateChanged(nowAvailable);
        }
    }
}
