/*
 * Adaptor contract for a polyline: points, width, one colour or a colour list, textures, dashes,
 * geodesic drawing and stacking state are handed to the engine through it.
 */
package com.cytavel.map.maps.interfaces;

import com.cytavel.map.maps.model.BitmapDescriptor;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.Polyline;
import com.cytavel.map.maps.model.PolylineOptions;

import java.util.List;

public interface IPolyline extends IAdaptor<Polyline> {

  String getId();

  void setPoints(List<LatLng> points);

  boolean isGeodesic();

  void setGeodesic(boolean geodesic);

  /**
   * Returns all the settings as one PolylineOptions value, beside the individual getters.
   */
  PolylineOptions getOptions();

  boolean isDottedLine();

  void setWidth(float width);

  void setVisible(boolean visible);

  void setZIndex(float zIndex);

  void setDottedLine(boolean dottedLine);

  int getColor();

  void remove();

  /**
   * Alpha has a setter but no matching getter in this contract.
   */
  void setAlpha(float alpha);

  boolean isVisible();

  void setColor(int color);

  void setColors(List<Integer> colors);

  List<LatLng> getPoints();

  float getWidth();

  float getZIndex();

  /**
   * Setters for a single texture and for a texture list exist side by side, as do setColor and
   * setColors.
   */
  void setTexture(BitmapDescriptor texture);

  void setTextures(List<BitmapDescriptor> textures);
}
