package com.cytavel.map.maps.wrappers.gaode;

import com.amap.api.maps.AMap;
import com.cytavel.map.maps.HLMap;

/**
 * Gaode cancelable callback object holding the HLMap callback it was built from.
 */
final class Converter$Call$1 implements AMap.CancelableCallback {
    public final HLMap.CancelableCallback callback;

    public Converter$Call$1(final HLMap.CancelableCallback callback) {
        this.callback = callback;
    }
}
