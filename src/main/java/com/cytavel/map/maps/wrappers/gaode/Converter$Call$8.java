package com.cytavel.map.maps.wrappers.gaode;

import com.amap.api.maps.LocationSource;

/**
 * Passes Gaode activation and deactivation to the HLMap location source. The Gaode listener's
 * onLocationChanged becomes the source's callback.
 */
final class Converter$Call$8 implements LocationSource {
    public final com.cytavel.map.maps.LocationSource source;

    public Converter$Call$8(final com.cytavel.map.maps.LocationSource source) {
        this.source = source;
    }

    @Override
    public void activate(final OnLocationChangedListener onLocationChangedListener) {
        source.activate(onLocationChangedListener::onLocationChanged);
    }

    @Override
    public void deactivate() {
        source.deactivate();
    }
}
