package com.mpaas.mriver.integration.view.menu.state;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One page's actions: each is on while any of its sub-actions is on; the current state is the
 * action turned on last that is still on. Listeners hear each change of the current state.
 */
public class TinyAppActionStateController {
    private final Map<String, Set<String>> mActions = new LinkedHashMap<>();
    private final List<TinyAppActionStateListener> mListeners = new ArrayList<>();

    public synchronized void registerListener(TinyAppActionStateListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized TinyAppActionState getCurrentState() {
        String current = null;
        for (Map.Entry<String, Set<String>> entry : mActions.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                current = entry.getKey();
            }
        }
        return current == null ? null : new TinyAppActionState(current);
    }

    public void setStateOn(String action, String subType) {
        String before = currentAction();
        synchronized (this) {
            Set<String> on = mActions.remove(action);
            if (on == null) {
                on = new HashSet<>();
            }
            on.add(subType == null ? "" : subType);
            mActions.put(action, on);
        }
        notifyIfChanged(before);
    }

    public void setStateOff(String action, String subType) {
        String before = currentAction();
        synchronized (this) {
            Set<String> on = mActions.get(action);
            if (on != null) {
                on.remove(subType == null ? "" : subType);
            }
        }
        notifyIfChanged(before);
    }

    public void removeAction(String action) {
        String before = currentAction();
        synchronized (this) {
            mActions.remove(action);
        }
        notifyIfChanged(before);
    }

    public synchronized void destroy() {
        mActions.clear();
        mListeners.clear();
    }

    private String currentAction() {
        TinyAppActionState state = getCurrentState();
        return state == null ? null : state.getAction();
    }

    private void notifyIfChanged(String before) {
        TinyAppActionState state = getCurrentState();
        String now = state == null ? null : state.getAction();
        if (now == null ? before == null : now.equals(before)) {
            return;
        }
        List<TinyAppActionStateListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
        }
        for (TinyAppActionStateListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }
}
