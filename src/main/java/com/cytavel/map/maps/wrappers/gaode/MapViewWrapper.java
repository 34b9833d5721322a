/*
 * Builds or adopts an AMap MapView, exposes its map through a lazily created MapWrapper, and can
 * add the view to a FrameLayout that it fills.
 */
package com.cytavel.map.maps.wrappers.gaode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.AMapOptions;
import com.cytavel.map.maps.HLMapOptions;
import com.cytavel.map.maps.MapView;

import javax.annotation.Nonnull;

public final class MapViewWrapper extends BaseWrapper<MapView, com.amap.api.maps.MapView> {
    public static com.amap.api.maps.MapView createMapView(
            final Context context,
            AttributeSet attrs,
            int defStyle,
            HLMapOptions options) {
        // Converted options take priority: when they are non-null, attrs and defStyle are ignored.
        // With no options, a null attrs picks the plain constructor and a non-null one picks the
        // XML-attribute constructor.
        AMapOptions gaodeOptions = Converter.Opt.toGaodeMapOptions(options);
        if (gaodeOptions != null) {
            return new com.amap.api.maps.MapView(context, gaodeOptions);
        } else if (attrs == null) {
            return new com.amap.api.maps.MapView(context);
        } else {
            return new com.amap.api.maps.MapView(context, attrs, defStyle);
        }
    }

    public MapViewWrapper(@Nonnull com.amap.api.maps.MapView delegate) {
        super(delegate);
    }

    public MapViewWrapper(
            final Context context,
            AttributeSet attrs,
            int defStyle,
            HLMapOptions options) {
        this(createMapView(context, attrs, defStyle, options));
    }

    /**
     * Public and writable, so assigning it replaces the cached wrapper that getMapWrapper returns.
     */
    public MapWrapper mapWrapper;

    public MapWrapper getMapWrapper() {
        // Creates the wrapper on the first call and reuses it afterwards, so every caller shares
        // one MapWrapper and its MapListenerManager.
        if (mapWrapper == null) {
            mapWrapper = new MapWrapper(getDelegate().getMap());
        }
        return mapWrapper;
    }

    public void addToLayout(FrameLayout layout) {
        // Both dimensions are MATCH_PARENT, so the map view fills the layout.
        layout.addView(getDelegate(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

}
