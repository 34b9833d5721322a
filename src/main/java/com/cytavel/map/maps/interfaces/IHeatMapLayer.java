/*
 * Adaptor contract behind HeatMapLayer, which forwards each of these calls here; HeatMapLayer
 * accepts no animation type, so no animation drives these properties.
 */
package com.cytavel.map.maps.interfaces;

import com.cytavel.map.maps.model.HeatMapItem;
import com.cytavel.map.maps.model.HeatMapLayer;
import com.cytavel.map.maps.model.HeatMapLayerOptions;
import com.cytavel.map.maps.model.LatLng;

public interface IHeatMapLayer extends IAdaptor<HeatMapLayer> {

  void setVisible(boolean visible);

  float getZIndex();

  HeatMapLayerOptions getOptions();

  void setZIndex(float zIndex);

  boolean isVisible();

  String getId();

  HeatMapItem getHeatMapItem(LatLng latLng);

  void setOptions(HeatMapLayerOptions options);

  void destroy();

}
