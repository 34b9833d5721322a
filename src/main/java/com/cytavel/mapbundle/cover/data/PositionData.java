package com.cytavel.mapbundle.cover.data;

/**
 * 覆盖物的位置
 */
public class PositionData {
    public double lat;
    public double lng;

    public PositionData(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
