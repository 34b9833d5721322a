/*
 * Operations a circle model forwards to its engine-side adaptor; Circle calls these directly, so
 * this is what a map engine must supply for circles.
 */
package com.cytavel.map.maps.interfaces;

import com.cytavel.map.maps.model.Circle;
import com.cytavel.map.maps.model.DottedLineType;
import com.cytavel.map.maps.model.LatLng;

import javax.annotation.Nullable;

public interface ICircle extends IAdaptor<Circle> {

  /**
   * Accepts null here, although Circle.setStrokeDottedLineType rejects null before calling it.
   */
  void setStrokeDottedLineType(@Nullable DottedLineType dottedLineType);

  LatLng getCenter();

  void setStrokeWidth(float strokeWidth);

  void setStrokeColor(int color);

  void setRadius(double radius);

  void setFillColor(int color);

  void setZIndex(float zIndex);

  boolean isVisible();

  int getStrokeColor();

  void setVisible(boolean visible);

  String getId();

  float getStrokeWidth();

  int getFillColor();

  float getZIndex();

  void setCenter(LatLng center);

  DottedLineType getStrokeDottedLineType();

  void remove();

  double getRadius();

  boolean contains(LatLng latLng);

}
