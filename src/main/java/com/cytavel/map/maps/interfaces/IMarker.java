/*
 * Adaptor contract for a marker, joined to its Marker host through setHost; it covers icon lists,
 * position, anchor, rotation, info window, drag, click, visibility and stacking state.
 */
package com.cytavel.map.maps.interfaces;

import com.cytavel.map.maps.model.BitmapDescriptor;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.Marker;
import com.cytavel.map.maps.wrappers.gaode.BitmapDescriptorWrapper;

import java.util.ArrayList;

public interface IMarker extends IAdaptor<Marker> {

  /**
   * Takes engine-side BitmapDescriptorWrapper values, while getIcons returns model
   * BitmapDescriptor objects; BitmapDescriptor.getWrapper gives the wrapper form when icons are
   * passed back.
   */
  void setIcons(ArrayList<BitmapDescriptorWrapper> descriptors);

  void showInfoWindow();

  float getAlpha();

  void setObject(Object obj);

  void setZIndex(float zIndex);

  boolean isVisible();

  void setPeriod(int period);

  void setTitle(String title);

  String getId();

  int getPeriod();

  boolean isClickable();

  void setDraggable(boolean draggable);

  boolean isFlat();

  void setAlpha(float alpha);

  void destroy();

  /**
   * Like setIcons, this takes the engine-side wrapper type, not a model BitmapDescriptor.
   */
  void setIcon(BitmapDescriptorWrapper icon);

  float getAnchorX();

  void setInfoWindowEnabled(boolean infoWindowEnable);

  boolean isInfoWindowEnabled();

  void setRotateAngle(float rotateAngle);

  LatLng getPosition();

  void setVisible(boolean visible);

  void setPosition(LatLng latLng);

  float getAnchorY();

  boolean isInfoWindowShown();

  Object getObject();

  void setSnippet(String snippet);

  float getRotateAngle();

  String getTitle();

  void setFlat(boolean flat);

  void hideInfoWindow();

  void setAnchor(float u, float v);

  void setClickable(boolean clickable);

  void setToTop();

  void setPositionByPixels(int x, int y);

  ArrayList<BitmapDescriptor> getIcons();

  void remove();

  boolean isDraggable();

  boolean isRemoved();

  String getSnippet();

  boolean isPerspective();

  float getZIndex();

}
