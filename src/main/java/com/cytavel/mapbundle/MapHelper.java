/*
 * Static camera helpers for an AMap. animateToLocation wraps raw coordinates in a LatLng and hands
 * it to animateToLatLng, which flies the camera there at a fixed zoom. zoomIn raises the current
 * zoom by one and keeps the current target.
 */
package com.cytavel.mapbundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.CancelableCallback;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapHelper {
    /**
     * 平滑移动到某个位置
     * @param lat 纬度
     * @param lng 经度
     * @param map AMap
     */
    public static void animateToLocation(double lat, double lng, AMap map) {
        LatLng latLng = new LatLng(lat, lng);
        animateToLatLng(latLng, map);
    }

    /**
     * 平滑移动到指定latLng
     * @param latLng LatLng
     * @param map AMap
     */
    public static void animateToLatLng(LatLng latLng, AMap map) {
        // A null point or map is ignored, so callers may pass a map that MapManager.destroy has
        // already cleared.
        if ((latLng == null) || (map == null)) {
            return;
        }

        // Zoom level 18 with an 800 ms animation; the callback's empty methods mean that finishing
        // or cancelling has no follow-up.
        CameraUpdate location = CameraUpdateFactory.newLatLngZoom(latLng, 18);
        map.animateCamera(location, 800, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onCancel() {
            }
        });
    }
    public static void zoomIn(AMap aMap) {
        // aMap must be non-null; only a null camera position is guarded.
        CameraPosition cameraPosition = aMap.getCameraPosition();
        if (cameraPosition == null) {
            return;
        }
        // Example: at zoom 15.5 the camera animates to 16.5 over 300 ms, with the target
        // unchanged.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(cameraPosition.target,cameraPosition.zoom+1);
        aMap.animateCamera(update, 300, null);
    }

    static final class IgnoringCancelableCallback implements CancelableCallback {
        public final LatLng latLng;
        public final AMap map;

        public IgnoringCancelableCallback(LatLng latLng, AMap aMap) {
            this.latLng = latLng;
            this.map = aMap;
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onCancel() {
        }
    }
}
