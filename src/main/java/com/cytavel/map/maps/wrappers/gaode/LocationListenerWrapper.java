/*
 * Adapts an AMap location listener to the HLMap LocationSource listener interface, forwarding each
 * location update unchanged to the stored delegate.
 */
package com.cytavel.map.maps.wrappers.gaode;

import android.location.Location;

import com.cytavel.map.maps.LocationSource;

/**
 * Hands the HLMap location callbacks to an AMap location listener.
 */
public final class LocationListenerWrapper implements LocationSource.OnLocationChangedListener {
    public final com.amap.api.maps.LocationSource.OnLocationChangedListener delegate;

    public LocationListenerWrapper(com.amap.api.maps.LocationSource.OnLocationChangedListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null delegate is not rejected by the constructor, so it would fail here with
        // NullPointerException on the first update.
        delegate.onLocationChanged(location);
    }
}
