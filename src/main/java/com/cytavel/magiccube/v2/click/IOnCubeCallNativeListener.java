package com.cytavel.magiccube.v2.click;

import java.util.Map;

/**
 * A card's action that asks the page to do something ("method"/"action" and "params" in the map).
 */
public interface IOnCubeCallNativeListener {
    void onCallNative(Map<String, Object> params);

    /**
     * For pages that answer the card: calls that carry a notifier come to onCallNativePro, which
     * by default handles them like plain calls.
     */
    abstract class IOnCubeCallNativeListenerWrapper implements IOnCubeCallNativeListener {
        public void onCallNativePro(Map<String, Object> params, JSNotifier notifier) {
            onCallNative(params);
        }
    }
}
