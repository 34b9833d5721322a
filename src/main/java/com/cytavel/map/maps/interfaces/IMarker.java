package com.cytavel.map.maps.interfaces;

import com.cytavel.map.maps.model.BitmapDescriptor;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.Marker;
import com.cytavel.map.maps.wrappers.gaode.BitmapDescriptorWrapper;

import java.util.ArrayList;

/**
 * Marker operations. The public Marker object is attached through IAdaptor.
 */
public interface IMarker extends IAdaptor<Marker> {

  /**
   * The icon setters take BitmapDescriptorWrapper values, while getIcons returns BitmapDescriptor
   * objects. BitmapDescriptor.getWrapper bridges the two.
   */
  void setIcons2(ArrayList<BitmapDescriptorWrapper> descriptors);

  void showInfoWindow();

  float getAlpha2();

  void setObject(Object obj);

  void setZIndex(float zIndex);

  boolean isVisible();

  void setPeriod2(int period);

  void setTitle(String title);

  String getId();

  int getPeriod2();

  boolean isClickable2();

  void setDraggable2(boolean draggable);

  boolean isFlat2();

  void setAlpha2(float alpha);

  void destroy();

  void setIcon2(BitmapDescriptorWrapper icon);

  float getAnchorX();

  void setInfoWindowEnabled(boolean infoWindowEnable);

  boolean isInfoWindowEnabled();

  void setRotateAngle(float rotateAngle);

  LatLng getPosition();

  void setVisible(boolean visible);

  void setPosition2(LatLng latLng);

  float getAnchorY();

  boolean isInfoWindowShown();

  Object getObject();

  void setSnippet(String snippet);

  float getRotateAngle();

  String getTitle();

  void setFlat(boolean flat);

  void hideInfoWindow();

  void setAnchor2(float u, float v);

  void setClickable2(boolean clickable);

  void setToTop2();

  void setPositionByPixels(int x, int y);

  ArrayList<BitmapDescriptor> getIcons();

  void remove();

  boolean isDraggable2();

  boolean isRemoved();

  String getSnippet();

  boolean isPerspective();

  float getZIndex();

}
