/*
 * Creates and holds an AMap TextureMapView for an HLMap TextureMapView, attaches it to a host
 * FrameLayout, and hands out a single MapWrapper for its map. The four-argument constructor builds
 * the AMap view through createTextureMapView from HLMap options or XML attributes.
 */
package com.cytavel.map.maps.wrappers.gaode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.AMapOptions;
import com.cytavel.map.maps.HLMapOptions;
import com.cytavel.map.maps.TextureMapView;

import javax.annotation.Nonnull;

public final class TextureMapViewWrapper
        extends BaseWrapper<TextureMapView, com.amap.api.maps.TextureMapView> {
    public MapWrapper mapWrapper;

    public TextureMapViewWrapper(@Nonnull com.amap.api.maps.TextureMapView delegate) {
        super(delegate);
    }

    public TextureMapViewWrapper(Context context, AttributeSet set, int attrs, HLMapOptions options) {
        this(createTextureMapView(context, set, attrs, options));
    }

    public void addToLayout(FrameLayout frameLayout) {
        // The AMap view is added to the frame so that it fills it in both directions.
        frameLayout.addView(getDelegate(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public MapWrapper getMapWrapper() {
        // The wrapper is created lazily on the first call and cached, so later calls return the
        // same MapWrapper. There is no synchronization, so two threads calling at once could each
        // build one.
        if (mapWrapper == null) {
            mapWrapper = new MapWrapper(getDelegate().getMap());
        }
        return mapWrapper;
    }

    public static com.amap.api.maps.TextureMapView createTextureMapView(Context context,
                                                                        AttributeSet set,
                                                                        int attrs,
                                                                        HLMapOptions options) {
        // Converted options take priority over the attribute set. With no converted options and no
        // set, the context-only constructor is used, and only otherwise do set and attrs reach
        // AMap. For example, a null set with non-null converted options still uses the options
        // constructor.
        AMapOptions aMapOptions = Converter.Opt.toGaodeMapOptions(options);
        com.amap.api.maps.TextureMapView textureMapView;
        if (aMapOptions != null) {
            textureMapView = new com.amap.api.maps.TextureMapView(context, aMapOptions);
        } else if (set == null) {
            textureMapView = new com.amap.api.maps.TextureMapView(context);
        } else {
            textureMapView = new com.amap.api.maps.TextureMapView(context, set, attrs);
        }
        return textureMapView;
    }
}
