/*
 * Wraps an AMap as the HLMap delegate and creates one MapListenerManager bound to that same AMap.
 */
package com.cytavel.map.maps.wrappers.gaode;

import com.amap.api.maps.AMap;
import com.cytavel.map.maps.HLMap;

import javax.annotation.Nonnull;

public final class MapWrapper extends BaseWrapper<HLMap, AMap>{
    public final MapListenerManager listenerManager;

    public MapWrapper(@Nonnull AMap delegate) {
        super(delegate);

        listenerManager = new MapListenerManager(delegate);
    }
}
