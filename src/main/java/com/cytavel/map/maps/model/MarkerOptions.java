package com.cytavel.map.maps.model;

import java.util.ArrayList;

/** A marker's properties, set in a chain; a Marker keeps one as the state its animations start from. */
public final class MarkerOptions {
  private float alpha = 1f;
  private int period = 20;
  private LatLng position;
  private float rotateAngle;
  private String snippet;
  private String title;
  private float zIndex;
  private boolean visible = true;
  private boolean flat;
  private boolean infoWindowEnable = true;
  private float anchorU = 0.5f;
  private float anchorV = 1f;
  private ArrayList<BitmapDescriptor> icons = new ArrayList<>();

  public MarkerOptions alpha(float alpha) {
    this.alpha = alpha;
    return this;
  }

  public MarkerOptions period(int period) {
    this.period = period;
    return this;
  }

  public MarkerOptions position(LatLng position) {
    this.position = position;
    return this;
  }

  public MarkerOptions rotateAngle(float rotateAngle) {
    this.rotateAngle = rotateAngle;
    return this;
  }

  public MarkerOptions snippet(String snippet) {
    this.snippet = snippet;
    return this;
  }

  public MarkerOptions title(String title) {
    this.title = title;
    return this;
  }

  public MarkerOptions zIndex(float zIndex) {
    this.zIndex = zIndex;
    return this;
  }

  public MarkerOptions visible(boolean visible) {
    this.visible = visible;
    return this;
  }

  public MarkerOptions setFlat(boolean flat) {
    this.flat = flat;
    return this;
  }

  public MarkerOptions infoWindowEnable(boolean enable) {
    this.infoWindowEnable = enable;
    return this;
  }

  public MarkerOptions anchor(float u, float v) {
    this.anchorU = u;
    this.anchorV = v;
    return this;
  }

  public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
    this.icons = icons;
    return this;
  }

  /** The first icon, or null when there is none. */
  public BitmapDescriptor getIcon() {
    return icons == null || icons.isEmpty() ? null : icons.get(0);
  }
}
