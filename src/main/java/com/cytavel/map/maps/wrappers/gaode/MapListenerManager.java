/*
 * Holds, for one AMap, identity-keyed tables that pair each HLMap-level callback, adapter,
 * listener or location source with the AMap-level object standing in for it. This lets the AMap
 * object made for a given caller object be looked up again. IdentityHashMap compares keys with ==,
 * so two listeners that are equal() but distinct objects get separate entries. listenerMaps
 * gathers every table into one array so code can walk them all in a single loop.
 */
package com.cytavel.map.maps.wrappers.gaode;

import com.amap.api.maps.AMap;
import com.cytavel.map.maps.HLMap;
import com.cytavel.map.maps.LocationSource;

import java.util.IdentityHashMap;

import javax.annotation.Nonnull;

public final class MapListenerManager {
    /**
     * The map whose listeners these tables track; fixed at construction.
     */
    public final AMap map;

    public final IdentityHashMap<HLMap.CancelableCallback, AMap.CancelableCallback> cancelableCallbacks =
            new IdentityHashMap<>();
    public final IdentityHashMap<HLMap.ImageInfoWindowAdapter, AMap.ImageInfoWindowAdapter> imageInfoWindowAdapters =
            new IdentityHashMap<>();
    /**
     * Plain HLMap info window adapters are also stored against AMap.ImageInfoWindowAdapter values,
     * the same value type used by imageInfoWindowAdapters.
     */
    public final IdentityHashMap<HLMap.InfoWindowAdapter, AMap.ImageInfoWindowAdapter> infoWindowAdapters =
            new IdentityHashMap<>();
    public final IdentityHashMap<HLMap.OnCameraChangeListener, AMap.OnCameraChangeListener> cameraChangeListeners =
            new IdentityHashMap<>();
    public final IdentityHashMap<HLMap.OnInfoWindowClickListener, AMap.OnInfoWindowClickListener> infoWindowClickListeners =
            new IdentityHashMap<>();
    public final IdentityHashMap<HLMap.OnMapClickListener, AMap.OnMapClickListener> mapClickListeners =
            new IdentityHashMap<>();
    public final IdentityHashMap<HLMap.OnMapLoadedListener, AMap.OnMapLoadedListener> mapLoadedListeners =
            new IdentityHashMap<>();
    public final IdentityHashMap<HLMap.OnMapLongClickListener, AMap.OnMapLongClickListener> mapLongClickListeners =
            new IdentityHashMap<>();
    public final IdentityHashMap<HLMap.OnMapScreenShotListener, AMap.OnMapScreenShotListener> mapScreenShotListeners =
            new IdentityHashMap<>();
    public final IdentityHashMap<HLMap.OnMapSnapshotListener, AMap.OnMapSnapshotListener> mapSnapshotListeners =
            new IdentityHashMap<>();
    public final IdentityHashMap<HLMap.OnMapTouchListener, AMap.OnMapTouchListener> mapTouchListeners =
            new IdentityHashMap<>();
    public final IdentityHashMap<HLMap.OnMarkerClickListener, AMap.OnMarkerClickListener> markerClickListeners =
            new IdentityHashMap<>();
    public final IdentityHashMap<HLMap.OnMarkerDragListener, AMap.OnMarkerDragListener> markerDragListeners =
            new IdentityHashMap<>();
    public final IdentityHashMap<HLMap.OnMyLocationChangeListener, AMap.OnMyLocationChangeListener> myLocationChangeListeners =
            new IdentityHashMap<>();
    public final IdentityHashMap<HLMap.OnPolylineClickListener, AMap.OnPolylineClickListener> polylineClickListeners =
            new IdentityHashMap<>();

    /**
     * Keys are this library's LocationSource rather than an HLMap nested type; values are AMap's
     * LocationSource.
     */
    public final IdentityHashMap<LocationSource, com.amap.api.maps.LocationSource> locationSources =
            new IdentityHashMap<>();

    /**
     * Holds the 16 tables above in declaration order. It must stay declared after them, because
     * field initializers run in textual order and moving it higher would fill it with nulls. A new
     * table must also be added here, or loops over this array will miss it.
     */
    public final IdentityHashMap<?, ?>[] listenerMaps = {
            cancelableCallbacks,
            imageInfoWindowAdapters,
            infoWindowAdapters,
            cameraChangeListeners,
            infoWindowClickListeners,
            mapClickListeners,
            mapLoadedListeners,
            mapLongClickListeners,
            mapScreenShotListeners,
            mapSnapshotListeners,
            mapTouchListeners,
            markerClickListeners,
            markerDragListeners,
            myLocationChangeListeners,
            polylineClickListeners,
            locationSources
    };

    public MapListenerManager(@Nonnull AMap map) {
        this.map = map;
    }
}
