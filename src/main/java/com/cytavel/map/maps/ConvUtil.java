/*
 * Adapts an AMap InfoWindowAdapter to the HLMap InfoWindowAdapter, so HLMap markers get views
 * built by the AMap adapter.
 */
package com.cytavel.map.maps;

import android.view.View;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.cytavel.map.maps.HLMap.InfoWindowAdapter;
import com.cytavel.map.maps.model.Marker;
import com.cytavel.map.maps.wrappers.gaode.MarkerWrapper;

public final class ConvUtil {

  /** 将高德的 InfoWindowAdapter 包装为 HLMap 的 InfoWindowAdapter */
  public static InfoWindowAdapter toInfoWindowAdapter(
      final AMap.InfoWindowAdapter adapter) {
    // Each callback unwraps the HLMap Marker. It casts its wrapper to MarkerWrapper and passes the
    // underlying AMap marker to the wrapped adapter. A marker whose wrapper is any other type
    // throws ClassCastException.
    final InfoWindowAdapter infoWindowAdapter = new InfoWindowAdapter() {
      @Override
      public View getInfoWindow(@NonNull Marker marker) {
        return adapter.getInfoWindow(((MarkerWrapper) marker.getWrapper()).getDelegate());
      }

      @Override
      public View getInfoContents(@NonNull Marker marker) {
        return adapter.getInfoContents(((MarkerWrapper) marker.getWrapper())
            .getDelegate());
      }
    };
    return infoWindowAdapter;
  }
}
