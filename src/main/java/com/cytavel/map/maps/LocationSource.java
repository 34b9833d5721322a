package com.cytavel.map.maps;

/**
 * 定位源接口
 */
public interface LocationSource {

  /**
   * Nested in an interface, so it is implicitly public and static. It declares no methods.
   */
  interface OnLocationChangedListener {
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
