/*
 * Adaptor contract for a tile overlay: visibility, stacking order, removal and clearing its tile
 * cache.
 */
package com.cytavel.map.maps.interfaces;

import com.cytavel.map.maps.model.TileOverlay;

public interface ITileOverlay extends IAdaptor<TileOverlay> {

  void remove();

  float getZIndex();

  boolean isVisible();

  void setVisible(boolean visible);

  void setZIndex(float zIndex);

  void clearTileCache();

  String getId();
}
