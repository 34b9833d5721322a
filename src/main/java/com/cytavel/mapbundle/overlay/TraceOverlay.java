package com.cytavel.mapbundle.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示轨迹信息的类
 *
 *
 */
public class TraceOverlay {
    public AMap map;
    public PolylineOptions options;
    public Polyline polyline;
    public List<LatLng> points = new ArrayList<LatLng>();
    public int pointInterval = 4;


    /**
     * 构造轨迹实例
     *
     * @param amap
     */
    public TraceOverlay(AMap amap) {
        map = amap;
        ensureOptions();
    }

    /**
     * Creates the style once and returns the same instance on later calls, so the texture and
     * width are set only the first time.
     */
    public final PolylineOptions ensureOptions() {
        if (options == null) {
            options = new PolylineOptions();
            options.setCustomTexture(BitmapDescriptorFactory.fromAsset("tracelinetexture.png"));
            options.width(40);
        }
        return options;
    }

    /**
     * 显示轨迹信息
     *
     * @param amap
     * @param points
     */
    public TraceOverlay(AMap amap, List<LatLng> points) {
        map = amap;
        ensureOptions();
        options.addAll(points);
        // Keeps the map's polyline so the caller can reach it later; the one-argument constructor
        // leaves it null.
        polyline = map.addPolyline(options);
    }
}
