package com.cytavel.map.maps.model;

import java.util.ArrayList;
import java.util.List;

/** The settings a polyline was drawn with. */
public final class PolylineOptions {
  public List<LatLng> points = new ArrayList<>();
  public float width;
  public int color;
  public float zIndex;
  public boolean visible = true;
  public boolean geodesic;
  public boolean dottedLine;
}
