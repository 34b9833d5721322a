// Stand-in for the AMap SDK (not served): the map view. It draws no map; it holds the AMap that
// keeps what the code puts on it, and passes touches to it.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private boolean loaded;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MapView(Context context, AMapOptions options) {
        super(context);
        if (options != null && options.camera != null) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(options.camera));
        }
    }

    public AMap getMap() {
        return map;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!loaded) {
            loaded = true;
            map.onLoaded();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.onTouch(event);
        return true;
    }

    public void onCreate(Bundle savedInstanceState) { }
    public void onResume() { }
    public void onPause() { }
    public void onDestroy() { map.clear(); }
    public void onSaveInstanceState(Bundle outState) { }
    public void onLowMemory() { }
}
