/*
 * Builds BitmapDescriptor objects from assets, bitmaps, files, paths, resources, views or the
 * default marker, each time asking BitmapDescriptorFactoryWrapper for an engine-side wrapper and
 * then wrapping that result. Both default-marker methods wrap the result with no null test; the
 * other factories return null whenever the wrapper factory does. Every object argument is checked
 * first with Preconditions.checkNotNull, so a null input throws NullPointerException before the
 * wrapper factory is reached.
 */
package com.cytavel.map.maps.model;

import android.graphics.Bitmap;
import android.view.View;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.wrappers.gaode.BitmapDescriptorFactoryWrapper;
import com.cytavel.map.maps.wrappers.gaode.BitmapDescriptorWrapper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class BitmapDescriptorFactory {

  /**
   * Hue values in degrees around the colour wheel, from 0 for red through 120 green and 240 blue,
   * for use with defaultMarker(float).
   */
  public static final float HUE_BLUE = 240;
  public static final float HUE_CYAN = 180;
  public static final float HUE_GREEN = 120;
  public static final float HUE_MAGENTA = 300;
  public static final float HUE_ORANGE = 30;
  public static final float HUE_RED = 0;
  public static final float HUE_ROSE = 330;
  public static final float HUE_VIOLET = 270;
  public static final float HUE_YELLOW = 60;
  public static final float HUE_AZURE = 210;

  @Nonnull
  public static BitmapDescriptor defaultMarker() {
    return new BitmapDescriptor(BitmapDescriptorFactoryWrapper.createDefaultMarker());
  }

  @Nonnull
  public static BitmapDescriptor defaultMarker(float hue) {
    // The hue is forwarded with no range check here; passing HUE_AZURE, for example, sends 210.
    return new BitmapDescriptor(BitmapDescriptorFactoryWrapper.createDefaultMarkerWithHue(hue));
  }

  @Nullable
  public static BitmapDescriptor fromAsset(@Nonnull String assetName) {
    Preconditions.checkNotNull(assetName);
    BitmapDescriptorWrapper wrapper = BitmapDescriptorFactoryWrapper.fromAsset(assetName);
    // A null wrapper gives a null descriptor rather than an exception, so callers must check the
    // result.
    return wrapper == null ? null : new BitmapDescriptor(wrapper);
  }

  @Nullable
  public static BitmapDescriptor fromBitmap(@Nonnull Bitmap image) {
    Preconditions.checkNotNull(image);
    BitmapDescriptorWrapper wrapper = BitmapDescriptorFactoryWrapper.fromBitmap(image);
    return wrapper == null ? null : new BitmapDescriptor(wrapper);
  }

  @Nullable
  public static BitmapDescriptor fromFile(@Nonnull String fileName) {
    Preconditions.checkNotNull(fileName);
    BitmapDescriptorWrapper wrapper = BitmapDescriptorFactoryWrapper.fromFile(fileName);
    return wrapper == null ? null : new BitmapDescriptor(wrapper);
  }

  @Nullable
  public static BitmapDescriptor fromPath(@Nonnull String absolutePath) {
    Preconditions.checkNotNull(absolutePath);
    BitmapDescriptorWrapper wrapper = BitmapDescriptorFactoryWrapper.fromPath(absolutePath);
    return wrapper == null ? null : new BitmapDescriptor(wrapper);
  }

  @Nullable
  public static BitmapDescriptor fromResource(int resourceId) {
    // No null check is needed because the resource id is a primitive int.
    BitmapDescriptorWrapper wrapper = BitmapDescriptorFactoryWrapper.fromResource(resourceId);
    return wrapper == null ? null : new BitmapDescriptor(wrapper);
  }

  @Nullable
  public static BitmapDescriptor fromView(@Nonnull View view) {
    Preconditions.checkNotNull(view);
    BitmapDescriptorWrapper wrapper = BitmapDescriptorFactoryWrapper.fromView(view);
    return wrapper == null ? null : new BitmapDescriptor(wrapper);
  }

}
