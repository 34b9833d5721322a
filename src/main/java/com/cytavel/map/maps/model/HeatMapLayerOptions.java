package com.cytavel.map.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Points of a heat map layer with its drawing settings. */
public final class HeatMapLayerOptions implements Cloneable {
  public List<LatLng> data = new ArrayList<>();
  public float zIndex;
  public boolean visible = true;

  @Override
  public HeatMapLayerOptions clone() {
    HeatMapLayerOptions copy = new HeatMapLayerOptions();
    copy.data = new ArrayList<>(data);
    copy.zIndex = zIndex;
    copy.visible = visible;
    return copy;
  }
}
