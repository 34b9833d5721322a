package com.cytavel.map.maps;

import android.view.View;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.model.CameraPosition;
import com.cytavel.map.maps.model.Marker;
import com.cytavel.map.maps.wrappers.gaode.MapWrapper;

import javax.annotation.Nonnull;

public final class HLMap {
  public final MapWrapper wrapper;

  public HLMap(@Nonnull MapWrapper wrapper) {
    // A null wrapper throws NullPointerException here, before any field is set.
    Preconditions.checkNotNull(wrapper);
    this.wrapper = wrapper;
    // The field is assigned first so the host registered here already returns this wrapper from
    // getWrapper. This instance is handed out before its constructor returns.
    wrapper.setHost(this);
  }

  public MapWrapper getWrapper() {
    return wrapper;
  }

  /** Marker拖动回调 */
  public interface OnMarkerDragListener extends Callback {
    /**
     * Marker拖动开始回调函数
     * 
     * @param marker 当前正在拖动的Marker对象
     */
    public void onMarkerDragStart(@Nonnull Marker marker);

    /**
     * 正在拖动中回调函数
     * 
     * @param marker 当前正在拖动的Marker
     */
    public void onMarkerDrag(@Nonnull Marker marker);

    /**
     * Marker拖动结束时的回调函数
     * 
     * @param marker 当前拖动结束的Marker
     */
    public void onMarkerDragEnd(@Nonnull Marker marker);
  }

  /**
   * Marker interface with no methods. Every listener and adapter in this class extends it, so they
   * can be handled under one type.
   */
  public interface Callback {

  }

  /** 处理 {@link Marker} 点击的回调接口 */
  public interface OnMarkerClickListener extends Callback {
  }

  public interface OnMapTouchListener extends Callback {

  }

  /**
   * Both methods receive this package's Marker. ConvUtil unwraps it back to the underlying marker
   * when adapting.
   */
  public interface InfoWindowAdapter extends Callback {
    /**
     * 获取 {@link Marker} 的自定义信息窗口视图.
     * @param marker 对应的marker
     * 
     * @return 信息窗口的视图
     */
    public View getInfoWindow(@Nonnull Marker marker);
    
    /**
     * 获取 {@link Marker} 的自定义信息窗口内容视图.
     * @param marker 对应的marker
     * 
     * @return 信息窗口内容的视图
     */
    public View getInfoContents(@Nonnull Marker marker);
  }

  /** 相机位置变化回调接口 */
  public interface OnCameraChangeListener extends Callback {
    /**
     * 当相机位置发生变化时的回调
     * @param cameraPosition 相机位置
     */
    void onCameraChange(@Nonnull CameraPosition cameraPosition);

    /**
     * 当相机位置移动结束时的回调
     * @param cameraPosition 相机位置
     */
    void onCameraChangeFinish(@Nonnull CameraPosition cameraPosition);
  }

  /** 用于在地图点击后执行任务. */
  public interface OnMapClickListener extends Callback {
  }

  /**
   * 当信息窗口被点击的时候回调
   */
  public interface OnInfoWindowClickListener extends Callback {
    
  }

  /**
   * 我的位置变化时的回调
   */
  public interface OnMyLocationChangeListener extends Callback {
    
  }

  /** polyline 点击回调接口 */
  public interface OnPolylineClickListener extends Callback {
  }

  /** 截图回调接口 */
  public interface OnMapScreenShotListener extends Callback {
  }

  public interface OnMapSnapshotListener extends Callback {
  }

  /** 地图加载完成的监听器 */
  public interface OnMapLoadedListener extends Callback {
  }

  /** 长按监听器 */
  public interface OnMapLongClickListener extends Callback {
  }

  /**
   * Adds no methods and keeps both InfoWindowAdapter callbacks.
   */
  public interface ImageInfoWindowAdapter extends InfoWindowAdapter {
  }

  /**
   * Declares no methods; it only marks the type as a Callback.
   */
  public interface CancelableCallback extends Callback {
  }
}
