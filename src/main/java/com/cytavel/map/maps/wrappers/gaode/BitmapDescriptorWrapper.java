package com.cytavel.map.maps.wrappers.gaode;

import android.graphics.Bitmap;
import android.os.Parcel;

import androidx.annotation.Nullable;

import com.cytavel.map.maps.model.BitmapDescriptor;

import javax.annotation.Nonnull;

/**
 * Never registered, so queryWrapper cannot map an SDK descriptor back to one of these.
 */
public final class BitmapDescriptorWrapper extends BaseWrapper<BitmapDescriptor, com.amap.api.maps.model.BitmapDescriptor> {


    public BitmapDescriptorWrapper(@Nonnull com.amap.api.maps.model.BitmapDescriptor delegate) {
        super(delegate);
    }

    /**
     * 使用方法参见{@link com.amap.api.maps.model.BitmapDescriptor#writeToParcel(Parcel, int) Description}<br/>
     */
    public BitmapDescriptorWrapper(Parcel parcel) {
        // The parcel must hold data written by writeToParcel or by the SDK descriptor's own
        // writeToParcel, because the SDK CREATOR reads it.
        super(com.amap.api.maps.model.BitmapDescriptor.CREATOR.createFromParcel(parcel));
    }

    @Nonnull
    @Override
    public BitmapDescriptorWrapper clone() {
        // Wraps a copy of the SDK descriptor, so the clone has its own delegate and starts with no
        // host.
        return new BitmapDescriptorWrapper(getDelegate().clone());
    }

    /**
     * get the bitmap of this {@link com.amap.api.maps.model.BitmapDescriptor}.
     */
    public Bitmap getBitmap() {
        return getDelegate().getBitmap();
    }

    /**
     * get the height of this {@link com.amap.api.maps.model.BitmapDescriptor}.
     */
    public int getHeight() {
        return getDelegate().getHeight();
    }

    /**
     * get the width of this {@link com.amap.api.maps.model.BitmapDescriptor}.
     */
    public int getWidth() {
        return getDelegate().getWidth();
    }

    public void recycle() {
        getDelegate().recycle();
    }

    /**
     * flattens this.
     */
    public void writeToParcel(Parcel out, int flags) {
        getDelegate().writeToParcel(out, flags);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof BitmapDescriptorWrapper)) {
            return false;
        }
        // Equal exactly when the two SDK descriptors are equal.
        return getDelegate().equals(((BitmapDescriptorWrapper) o).getDelegate());
    }
}
