/*
 * Adaptor contract for a polygon, handing its outline points, hole rings, stroke, fill and
 * stacking state to the engine.
 */
package com.cytavel.map.maps.interfaces;

import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.Polygon;

import java.util.List;

public interface IPolygon extends IAdaptor<Polygon> {

  String getId();

  int getStrokeColor();

  float getStrokeWidth();

  void setFillColor(int color);

  boolean contains3(LatLng latLng);

  void setStrokeColor(int color);

  float getZIndex();

  void setStrokeWidth(float strokeWidth);

  List<LatLng> getPoints();

  void setPoints(List<LatLng> points);

  boolean isVisible();

  /**
   * Each hole is a ring given as its own list of LatLng; setHoles accepts any List subtype for the
   * rings.
   */
  List<List<LatLng>> getHoles();

  void setHoles(List<? extends List<LatLng>> holes);

  void setZIndex(float zIndex);

  int getFillColor();

  void remove();

  void setVisible(boolean visible);

}
