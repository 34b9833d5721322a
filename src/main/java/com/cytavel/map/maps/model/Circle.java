package com.cytavel.map.maps.model;

import android.animation.ValueAnimator;

import androidx.annotation.ColorInt;

import com.blankj.utilcode.util.ColorUtils;
import com.google.common.base.Preconditions;
import com.cytavel.map.maps.interfaces.ICircle;
import com.cytavel.map.maps.model.animation.HLAnimation;

import java.util.Objects;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Circle
 * <p>
 * A instance of Circle object which represent a single circle on map.
 * </p>
 */
public final class Circle extends BaseOverlay<Circle, ICircle> {

  /**
   * Filled by backup() at the start of each animation. The scale callback reads the radius from
   * here, so it is null until startAnimation has run.
   */
  private CircleOptions mBackup;

  public Circle(@Nonnull ICircle iCircle) {
    super(Objects.requireNonNull(iCircle));
  }

  /**
   * @return The unique id of this object.
   *
   * @see #equals(Object)
   */
  @Override
  public String getId() {
    return wrapper.getId();
  }

  /**
   * @param point Specified in the coordinates by latitude and longitude.
   * @return {@code true} if the specified point is inside this circle or on its edge, or {@code
   * false} otherwise.
   */
  public boolean contains(@Nullable LatLng point) {
    return wrapper.contains(point);
  }

  /**
   * Set the stroke dotted line type.
   *
   * @param strokeDottedLineType the dotted line type
   * @see #getStrokeDottedLineType()
   */
  public void setStrokeDottedLineType(@Nonnull DottedLineType strokeDottedLineType) {
    // Null is rejected here even though the wrapper accepts it.
    Preconditions.checkNotNull(strokeDottedLineType);
    wrapper.setStrokeDottedLineType(strokeDottedLineType);
  }

  /**
   * Get the stroke dotted line type.
   *
   * @see #setStrokeDottedLineType(DottedLineType)
   */
  @Nonnull
  public DottedLineType getStrokeDottedLineType() {
    return wrapper.getStrokeDottedLineType();
  }

  /**
   * Get the radius in meters.
   *
   * @see #setRadius(double)
   */
  @Nonnegative
  public double getRadius() {
    return wrapper.getRadius();
  }

  /**
   * Set the radius in meters.
   *
   * @param radius Radius measured in meters.
   * @see #getRadius()
   */
  public void setRadius(@Nonnegative double radius) {
    wrapper.setRadius(radius);
  }

  /**
   * Get the center of circle.
   *
   * @see #setCenter(LatLng)
   */
  @Nonnull
  public LatLng getCenter() {
    return wrapper.getCenter();
  }

  /**
   * Sets center for circle.
   *
   * @param center The center as LatLng value.
   * @see #getCenter()
   */
  public void setCenter(@Nonnull LatLng center) {
    Preconditions.checkNotNull(center);
    wrapper.setCenter(center);
  }

  /**
   * Sets the stroke line width in screen pixels.
   *
   * @param width Width measured in screen pixels.
   * @see #getStrokeWidth()
   */
  public void setStrokeWidth(@Nonnegative float width) {
    wrapper.setStrokeWidth(width);
  }

  /**
   * @return The stroke line width in screen pixels.
   * @see #setStrokeWidth(float)
   */
  @Nonnegative
  public float getStrokeWidth() {
    return wrapper.getStrokeWidth();
  }

  /**
   * Sets the stroke line color.
   *
   * @param color ARGB format color.
   * @see #getStrokeColor()
   */
  public void setStrokeColor(@ColorInt int color) {
    wrapper.setStrokeColor(color);

  }

  /**
   * Get the stroke line color using representation ARGB format.
   *
   * @see #setStrokeColor(int)
   */
  @ColorInt
  public int getStrokeColor() {
    return wrapper.getStrokeColor();
  }

  /**
   * Sets the fill color using ARGB representation.
   *
   * @param color Color measured in ARGB color space.
   * @see #getFillColor()
   */
  public void setFillColor(@ColorInt int color) {
    wrapper.setFillColor(color);
  }

  /**
   * Gets the fill color using ARGB representation.
   *
   * @see #setFillColor(int)
   */
  @ColorInt
  public int getFillColor() {
    return wrapper.getFillColor();
  }

  /**
   * Sets the z-index for the circle.
   *
   * @param zIndex The zIndex to set.
   * @see #getZIndex()
   */
  public void setZIndex(float zIndex) {
    wrapper.setZIndex(zIndex);
  }

  /**
   * Gets the zIndex as a float.
   *
   * @see #setZIndex(float)
   */
  public float getZIndex() {
    return wrapper.getZIndex();
  }

  /**
   * Sets whether the circle is visible or not. {@code true} means it's visible, {@code false} means
   * it's invisible.
   *
   * @param visible {@code true} means it's visible, {@code false} means it's invisible.
   * @see #isVisible()
   */
  public void setVisible(boolean visible) {
    wrapper.setVisible(visible);
  }

  /**
   * Indicates whether this circle is visible.
   *
   * @see #setVisible(boolean)
   */
  public boolean isVisible() {
    return wrapper.isVisible();
  }

  /**
   * Removes this circle from the map.
   */
  public void remove() {
    wrapper.remove();
  }

  @Override
  public void backup() {
    // Snapshots every animatable property. Only the radius is read back by the callbacks below.
    mBackup = new CircleOptions();
    mBackup
        .setStrokeDottedLineType(getStrokeDottedLineType())
        .strokeColor(getStrokeColor())
        .fillColor(getFillColor())
        .center(getCenter())
        .zIndex(getZIndex())
        .visible(isVisible())
        .radius(getRadius())
        .strokeWidth(getStrokeWidth());
  }

  @Nullable
  @Override
  public ValueAnimator.AnimatorUpdateListener generateUpdateListener(
      @Nullable HLAnimation.Type type) {
    if (type == null) {
      return null;
    }
    // TYPE_SET has no listener of its own. Its children receive one each through
    // appendUpdateListenerForIt.
    switch (type) {
      case TYPE_ALPHA:
        return (animator) -> alphaUpdateCallback(animator);
      case TYPE_SCALE:
        return (animator) -> scaleUpdateCallback(animator);
      case TYPE_TRANSLATE:
        return (animator) -> translateUpdateCallback(animator);
      default:
        return null;
    }
  }

  /**
   * The flags are read from mAnimation, the stored animation, not from mRunningAnimation. Stroke
   * and fill are each updated only when their flag is set. Each frame starts from the current
   * color, not a backed-up one.
   */
  private void alphaUpdateCallback(ValueAnimator animator) {
    float value = (float) animator.getAnimatedValue();
    if (mAnimation.isChangeStrokeColor()) {
      setStrokeColor(ColorUtils.setAlphaComponent(getStrokeColor(), value));
    }
    if (mAnimation.isChangeFillColor()) {
      setFillColor(ColorUtils.setAlphaComponent(getFillColor(), value));
    }
  }

  private void scaleUpdateCallback(ValueAnimator animator) {
    // The animator must yield Float values, which are widened to double. Scaling from the
    // backed-up radius rather than the current one keeps frames from compounding. For example, a
    // backup of 100 m and a value of 1.5 give a radius of 150 m.
    double scale = (float) animator.getAnimatedValue();
    setRadius(scale * mBackup.getRadius());
  }

  private void translateUpdateCallback(ValueAnimator animator) {
    // The animator must produce LatLng values, or this cast throws ClassCastException. setCenter
    // also rejects a null value.
    setCenter((LatLng) animator.getAnimatedValue());
  }

  @Override
  public boolean isValidateAnimation(@Nonnull HLAnimation.Type type) {
    // TYPE_SET must be listed, or a set holding scale or translate children would be dropped by
    // setAnimation.
    return type == HLAnimation.Type.TYPE_ALPHA
        || type == HLAnimation.Type.TYPE_SCALE
        || type == HLAnimation.Type.TYPE_TRANSLATE
        || type == HLAnimation.Type.TYPE_SET;
  }

  @Override
  public OverlayType getOverlayType() {
    return OverlayType.OVERLAY_TYPE_CIRCLE;
  }

}
