package com.cytavel.map.maps.model;

/** One cell of a heat map: its centre and summed intensity. */
public final class HeatMapItem {
  public final LatLng center;
  public final double intensity;

  public HeatMapItem(LatLng center, double intensity) {
    this.center = center;
    this.intensity = intensity;
  }
}
