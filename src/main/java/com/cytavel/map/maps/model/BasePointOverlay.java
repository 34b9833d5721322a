package com.cytavel.map.maps.model;

import com.cytavel.map.maps.interfaces.IAdaptor;

/** An overlay drawn at one point (a marker): it has a position, a title and an info window. */
public abstract class BasePointOverlay<T extends BasePointOverlay<T, E>, E extends IAdaptor<T>>
    extends BaseOverlay<T, E> {

  public BasePointOverlay(E e) {
    super(e);
  }

  public abstract void destroy();

  public abstract Object getObject();

  public abstract LatLng getPosition();

  public abstract float getRotateAngle();

  public abstract String getSnippet();

  public abstract String getTitle();

  public abstract boolean isInfoWindowEnable();

  public abstract boolean isVisible();

  public abstract void remove();

  public abstract void setObject(Object object);

  public abstract void setPosition(LatLng position);

  public abstract void setRotateAngle(float rotateAngle);

  public abstract void setSnippet(String snippet);

  public abstract void setTitle(String title);

  public abstract void setVisible(boolean visible);

  public abstract void showInfoWindow();
}
