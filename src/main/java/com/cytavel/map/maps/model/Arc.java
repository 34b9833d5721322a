package com.cytavel.map.maps.model;

import android.animation.ValueAnimator;

import androidx.annotation.ColorInt;

import com.blankj.utilcode.util.ColorUtils;
import com.cytavel.map.maps.interfaces.IArc;
import com.cytavel.map.maps.model.animation.HLAnimation;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Arc supports only alpha animation. TYPE_SET is accepted so that the children of a set are
 * filtered one by one.
 */
public final class Arc extends BaseOverlay<Arc, IArc> {

  public Arc(@Nonnull IArc arc) {
    super(Objects.requireNonNull(arc));
  }

  /**
   * @return The unique Id of this object
   */
  @Nonnull
  public String getId() {
    return wrapper.getId();
  }

  public void remove() {
    wrapper.remove();
  }

  public boolean isVisible() {
    return wrapper.isVisible();
  }

  @ColorInt
  public int getStrokeColor() {
    return wrapper.getStrokeColor();
  }

  public float getStrokeWidth() {
    return wrapper.getStrokeWidth();
  }

  public void setVisible(boolean visible) {
    wrapper.setVisible(visible);
  }

  public void setStrokeWidth(float strokeWidth) {
    wrapper.setStrokeWidth(strokeWidth);
  }

  public void setStrokeColor(@ColorInt int color) {
    wrapper.setStrokeColor(color);
  }

  public void setZIndex(float zIndex) {
    wrapper.setZIndex(zIndex);
  }

  public float getZIndex() {
    return wrapper.getZIndex();
  }

  /**
   * The alpha callback reads the current stroke color on every frame rather than a recorded
   * baseline, so there is nothing to record.
   */
  @Override
  public void backup() {
    // Nothing
  }

  @Nullable
  @Override
  public ValueAnimator.AnimatorUpdateListener generateUpdateListener(
      @Nullable HLAnimation.Type type) {
    if (type == null) {
      return null;
    }
    switch (type) {
      case TYPE_ALPHA:
        return (animator) -> alphaUpdateCallback(animator);
      default:
        return null;
    }
  }

  private void alphaUpdateCallback(ValueAnimator animator) {
    float value = (float) animator.getAnimatedValue();
    // The current stroke color and the animated value go to ColorUtils.setAlphaComponent, and its result becomes
    // the new stroke color.
    setStrokeColor(ColorUtils.setAlphaComponent(getStrokeColor(), value));
  }

  @Override
  public boolean isValidateAnimation(@Nonnull HLAnimation.Type type) {
    // TYPE_SET must be accepted here, or setAnimation would drop a set before its alpha children
    // were examined.
    return type == HLAnimation.Type.TYPE_ALPHA || type == HLAnimation.Type.TYPE_SET;
  }

  @Override
  public OverlayType getOverlayType() {
    return OverlayType.OVERLAY_TYPE_ARC;
  }

  /**
   * Indicates whether some other {@link Object} is "equal to" this one. The other object should be
   * an instance of {@link Arc} with an equal wrapper.
   *
   * @param other The reference object with which to compare.
   * @return {@code true} if this object is the same as the obj argument; {@code false} otherwise.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof Arc)) {
      return false;
    }
    Arc that = (Arc) other;
    // Arcs are compared by wrapper, not by id as in BaseOverlay.equals.
    return this.wrapper.equals(that.wrapper);
  }
}
