/*
 * Static helpers that convert AMap search-service points to map LatLng values and build circle
 * options for a range circle.
 */
package com.cytavel.mapbundle.overlay;

import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AMapServicesUtil {

    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Keeps the input order; an empty list gives an empty ArrayList, and a null list throws when
     * its iterator is requested.
     */
    public static ArrayList<LatLng> toLatLngs(List<LatLonPoint> points) {
        ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
        Iterator<LatLonPoint> iterator = points.iterator();
        while (iterator.hasNext()) {
            latLngs.add(toLatLng(iterator.next()));
        }
        return latLngs;
    }

    /**
     * endRadius is treated as a diameter and halved: 200 gives a circle of radius 100 metres with
     * a 1-pixel stroke.
     */
    public static CircleOptions buildCircleOptions(LatLng latLng, double endRadius, int fillColor, int strokeColor) {
        return new CircleOptions().center(latLng)
                .radius(endRadius / 2f)
                .fillColor(fillColor)
                .strokeColor(strokeColor)
                .strokeWidth(1);
    }
}
