package com.cytavel.map.maps.wrappers.gaode;

import com.cytavel.map.maps.LocationSource;

/**
 * Stores an AMap location listener. The field is final, and null is accepted.
 */
public final class LocationListenerWrapper implements LocationSource.OnLocationChangedListener {
    public final com.amap.api.maps.LocationSource.OnLocationChangedListener delegate;

    public LocationListenerWrapper(com.amap.api.maps.LocationSource.OnLocationChangedListener delegate) {
        this.delegate = delegate;
    }
}
