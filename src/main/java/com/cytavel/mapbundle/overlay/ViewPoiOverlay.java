/*
 * Stores the context, map and point-of-interest info object passed at construction in public
 * fields.
 */
package com.cytavel.mapbundle.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;

public class ViewPoiOverlay {
    public Context context;
    public AMap map;
    public ViewPoiInfo poiInfo;

    public class ViewPoiInfo {

    }

    public ViewPoiOverlay(Context context, AMap map, ViewPoiInfo poiInfo) {
        this.context = context;
        this.map = map;
        this.poiInfo = poiInfo;
    }
}
