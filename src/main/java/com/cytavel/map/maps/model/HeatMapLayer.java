package com.cytavel.map.maps.model;

import android.animation.ValueAnimator;

import com.cytavel.map.maps.interfaces.IHeatMapLayer;
import com.cytavel.map.maps.model.animation.HLAnimation;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * HeatMapLayer supports no animation. Because isValidateAnimation is always false, setAnimation
 * always stores null, and startAnimation only cancels a running animation and returns.
 */
public class HeatMapLayer extends BaseOverlay<HeatMapLayer, IHeatMapLayer> {

  public HeatMapLayer(@Nonnull IHeatMapLayer iHeatMapLayer) {
    super(Objects.requireNonNull(iHeatMapLayer));
  }

  public void setVisible(boolean visible) {
    wrapper.setVisible(visible);
  }

  /**
   * The z-index of the heat map layer.
   */
  public float getZIndex() {
    return wrapper.getZIndex();
  }

  public HeatMapLayerOptions getOptions() {
    return wrapper.getOptions();
  }

  public void setZIndex(float v) {
    wrapper.setZIndex(v);
  }

  public boolean isVisible() {
    return wrapper.isVisible();
  }

  /**
   * Get the unique ID (a string) for this heat map layer. Two heat map layer objects are equal if
   * their IDs are equal.
   */
  public String getId() {
    return wrapper.getId();
  }

  public HeatMapItem getHeatMapItem(LatLng latLng) {
    return wrapper.getHeatMapItem(latLng);
  }

  /**
   * Set the heatmap layer with new options.
   */
  public void setOptions(HeatMapLayerOptions heatMapLayerOptions) {
    wrapper.setOptions(heatMapLayerOptions);
  }

  /**
   * Destroys this heat map layer.
   */
  public void destroy() {
    wrapper.destroy();
  }

  /**
   * Nothing is recorded because no animation can ever start on this layer.
   */
  @Override
  public void backup() {
  }

  @Nullable
  @Override
  public ValueAnimator.AnimatorUpdateListener generateUpdateListener(
      @Nullable HLAnimation.Type type) {
    // Never reached through setAnimation, since every type is rejected first.
    return null;
  }

  @Override
  public boolean isValidateAnimation(@Nonnull HLAnimation.Type type) {
    return false;
  }

  @Override
  public OverlayType getOverlayType() {
    return OverlayType.OVERLAY_TYPE_HEATMAP;
  }
}
