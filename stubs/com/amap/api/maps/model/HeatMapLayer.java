// Stand-in for the AMap SDK (not served): a heat map layer the map holds. A point's cell is every
// data point within the options' size (metres) of it: the item is their centre and count.
package com.amap.api.maps.model;

import com.amap.api.maps.AMapUtils;

import java.util.List;

public final class HeatMapLayer extends Overlay {
    private HeatMapLayerOptions options;

    public HeatMapLayer(HeatMapLayerOptions options, List<? super Overlay> owner) {
        super("HeatMapLayer", owner);
        setOptions(options);
    }

    public HeatMapLayerOptions getOptions() { return options; }

    public void setOptions(HeatMapLayerOptions options) {
        this.options = options == null ? new HeatMapLayerOptions() : options;
        zIndex = this.options.zIndex;
        visible = this.options.visible;
    }

    public HeatMapItem getHeatMapItem(LatLng point) {
        double lat = 0, lng = 0;
        int count = 0;
        for (LatLng p : options.data) {
            if (AMapUtils.calculateLineDistance(point, p) <= options.size) {
                lat += p.latitude;
                lng += p.longitude;
                count++;
            }
        }
        return count == 0 ? null : new HeatMapItem(new LatLng(lat / count, lng / count), count);
    }

    public void destroy() {
        remove();
    }
}
