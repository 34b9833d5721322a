package com.mpaas.mriver.integration.view.menu.state;

/**
 * Told when a page's current action changes (null when none is on).
 */
public interface TinyAppActionStateListener {
    void onStateChanged(TinyAppActionState state);
}
