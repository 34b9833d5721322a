package com.cytavel.map.maps.interfaces;

import com.cytavel.map.maps.model.Arc;

/** Arc operations; the public Arc object is attached through IAdaptor. */
public interface IArc extends IAdaptor<Arc> {

  String getId();

  int getStrokeColor();

  float getStrokeWidth();

  float getZIndex();

  boolean isVisible();

  void remove();

  void setStrokeColor(int argb);

  void setStrokeWidth(float width);

  void setVisible(boolean visible);

  void setZIndex(float zIndex);
}
