/*
 * Joins an overlay adaptor to its host model object, given through setHost.
 */
package com.cytavel.map.maps.interfaces;

public interface IAdaptor<T> {

  void setHost(T t);

  T getOverlay();

}
