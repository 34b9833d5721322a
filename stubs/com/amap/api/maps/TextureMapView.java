// Stand-in for the AMap SDK (not served): the texture-backed map view; same as MapView here.
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {
    public TextureMapView(Context context) { super(context); }
    public TextureMapView(Context context, AttributeSet attrs) { super(context, attrs); }
    public TextureMapView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
    public TextureMapView(Context context, AMapOptions options) { super(context, options); }
}
