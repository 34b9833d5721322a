package com.cytavel.map.maps;

import com.cytavel.map.maps.model.CameraPosition;

/** Settings a map view is created with; null fields keep the map's defaults. */
public final class HLMapOptions {
  public CameraPosition camera;
  public Boolean zoomControlsEnabled;
}
