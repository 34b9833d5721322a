/*
 * Holds a non-null ProjectionWrapper. Preconditions.checkNotNull makes the constructor throw
 * NullPointerException when given null.
 */
package com.cytavel.map.maps;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.wrappers.gaode.ProjectionWrapper;

import javax.annotation.Nonnull;

  /**
   * 经纬度和屏幕像素坐标值转换类。
   */
  public class Projection {
    public final ProjectionWrapper wrapper;

    public Projection(@Nonnull ProjectionWrapper wrapper) {
      Preconditions.checkNotNull(wrapper);
      this.wrapper = wrapper;
    }

  }
