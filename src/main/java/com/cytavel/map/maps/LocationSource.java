package com.cytavel.map.maps;

import android.location.Location;

/**
 * 定位源接口
 */
public interface LocationSource {

  /**
   * Nested in an interface, so it is implicitly public and static.
   */
  interface OnLocationChangedListener {
    void onLocationChanged(Location location);
  }

  /**
   * 激活定位
   */
  void activate(OnLocationChangedListener listener);

  /**
   * 停止定位
   */
  void deactivate();
}
