package com.cytavel.map.maps.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.wrappers.gaode.BitmapDescriptorWrapper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * BitmapDescriptor
 * <p>
 * A container of Bitmap for using by map overlay
 * </p>
 */
public final class BitmapDescriptor implements Parcelable, Cloneable {

  private final BitmapDescriptorWrapper wrapper;

  /**
   * Implementing Cloneable means super.clone() cannot throw here. The copy is built from
   * wrapper.clone(), and the constructor makes the new descriptor that wrapper's host.
   */
  @Override
  @Nonnull
  public BitmapDescriptor clone() {
    try {
      super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
    return new BitmapDescriptor(wrapper.clone());
  }

  /**
   * The wrapper is bound to this descriptor as its host, so each wrapper should belong to exactly
   * one descriptor.
   */
  public BitmapDescriptor(@Nonnull BitmapDescriptorWrapper descriptorWrapper) {
    Preconditions.checkNotNull(descriptorWrapper);
    wrapper = descriptorWrapper;
    descriptorWrapper.setHost(this);
  }

  /**
   * @return the original {@link Bitmap} for this descriptor
   */
  public Bitmap getBitmap() {
    return wrapper.getBitmap();
  }

  /**
   * @return the width of this descriptor
   */
  public int getWidth() {
    return wrapper.getWidth();
  }

  /**
   * @return the height of this descriptor
   */
  public int getHeight() {
    return wrapper.getHeight();
  }

  /**
   * @return the object used to represent a descriptor
   */
  @Nonnull
  public Object getDelegate() {
    return wrapper.getDelegate();
  }

  @Nonnull
  public BitmapDescriptorWrapper getWrapper() {
    return wrapper;
  }

  @Override
  public int describeContents() {
    // 0 is the standard Parcelable value for contents with no special objects such as file
    // descriptors.
    return 0;
  }

  /**
   * Indicates whether some other {@link Object} is "equal to" this one. The other object should be
   * an instance of {@link BitmapDescriptor} which wrapped with same wrapper.
   *
   * @param other The reference object with which to compare.
   * @return {@code true} if this object is the same as the obj argument; {@code false} otherwise.
   */
  @Override
  public boolean equals(@Nullable Object other) {
    if (other == null) {
      return false;
    }
    if (!(other instanceof BitmapDescriptor)) {
      return false;
    }

    BitmapDescriptor that = (BitmapDescriptor) other;
    return wrapper.equals(that.wrapper);
  }

  /**
   * Recycles the bitmap of this descriptor.
   */
  public void recycle() {
    wrapper.recycle();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Serialization is left entirely to the wrapper. The Parcel constructor below must read back
    // exactly what writeToParcel writes.
    wrapper.writeToParcel(dest, flags);
  }

  public static final Creator<BitmapDescriptor> CREATOR = new Creator<BitmapDescriptor>() {
    @Override
    public BitmapDescriptor createFromParcel(Parcel source) {
      return new BitmapDescriptor(source);
    }

    @Override
    public BitmapDescriptor[] newArray(int size) {
      return new BitmapDescriptor[size];
    }
  };

  /**
   * Unlike the public constructor, this path builds the wrapper directly and makes no setHost
   * call.
   */
  private BitmapDescriptor(Parcel parcel) {
    wrapper = new BitmapDescriptorWrapper(parcel);
  }
}
