package com.cytavel.map.maps.model;

/** A circle's properties, set in a chain; a Circle keeps one as the state its animations start from. */
public final class CircleOptions {
  private DottedLineType strokeDottedLineType;
  private int strokeColor;
  private int fillColor;
  private LatLng center;
  private float zIndex;
  private boolean visible = true;
  private double radius;
  private float strokeWidth;

  public CircleOptions setStrokeDottedLineType(DottedLineType type) {
    this.strokeDottedLineType = type;
    return this;
  }

  public CircleOptions strokeColor(int color) {
    this.strokeColor = color;
    return this;
  }

  public CircleOptions fillColor(int color) {
    this.fillColor = color;
    return this;
  }

  public CircleOptions center(LatLng center) {
    this.center = center;
    return this;
  }

  public CircleOptions zIndex(float zIndex) {
    this.zIndex = zIndex;
    return this;
  }

  public CircleOptions visible(boolean visible) {
    this.visible = visible;
    return this;
  }

  public CircleOptions radius(double radius) {
    this.radius = radius;
    return this;
  }

  public CircleOptions strokeWidth(float width) {
    this.strokeWidth = width;
    return this;
  }

  public double getRadius() {
    return radius;
  }
}
