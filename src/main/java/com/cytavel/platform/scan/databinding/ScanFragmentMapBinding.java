/*
 * View-binding holder that pairs a linear root layout with a texture map view; getRoot returns the
 * linear layout, and the private constructor limits creation to this class.
 */
package com.cytavel.platform.scan.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.TextureMapView;

public final class ScanFragmentMapBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextureMapView mapView;

    private ScanFragmentMapBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull TextureMapView mapView
    ) {
        this.rootLayout = rootLayout;
        this.mapView = mapView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
