/*
 * Base class for wrappers that pair a host object from this library with an SDK delegate. A static
 * identity map links registered delegates to their wrappers, so code holding only an SDK object
 * can get its wrapper through queryWrapper. Subclasses register in their constructors and
 * unregister on removal; the host can be set only once.
 */
package com.cytavel.map.maps.wrappers.gaode;

import android.util.Log;

import com.google.common.base.Preconditions;

import java.util.IdentityHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class BaseWrapper<H, D> {

    /**
     * Keys are compared by reference, so two equal but distinct delegates get separate entries;
     * the map is static and shared by every wrapper type.
     */
    public static final IdentityHashMap<Object, BaseWrapper<?, ?>>
            wrapperMap = new IdentityHashMap<>();

    @Nonnull
    public final D delegate;
    public H host = null;

    public BaseWrapper(@Nonnull D delegate) {
        Preconditions.checkNotNull(delegate);

        this.delegate = delegate;
        String.format("BaseWrapper: delegate = %s", delegate);
    }

    /**
     * 查询delegate对象对应的wrapper对象。
     */
    @Nullable
    public static BaseWrapper<?, ?> queryWrapper(@Nullable Object delegate) {
        final BaseWrapper<?, ?> wrapper = wrapperMap.get(delegate);

        // A null key simply returns null without logging; only a missing non-null delegate is
        // reported.
        if (delegate != null && wrapper == null) {
            Log.e("HLMap", String.format("Query wrapper failed, wrapper not found, key = %s", delegate));
        }

        return wrapper;
    }

    @Nonnull
    public D getDelegate() {
        return delegate;
    }

    public void registerWrapper() {
        // A second registration of the same delegate throws IllegalStateException and leaves the
        // first mapping in place.
        Preconditions.checkState(!wrapperMap.containsKey(delegate), "This delegate had been mapped!");
        wrapperMap.put(delegate, this);
        String.format("In BaseWrapper::map: delegate = %s, wrapper = %s.", delegate, this);
    }

    public void unregisterWrapper() {
        wrapperMap.remove(delegate);
        String.format("In BaseWrapper unmap: delegate = %s, wrapper = %s.", delegate, this);
    }

    @Nullable
    public H getOverlay() {
        return host;
    }

    public void setHost(@Nonnull H host) {
        // The first non-null host stays; if null is passed first, the field stays null and a later
        // call can still set it.
        if (this.host == null) {
            this.host = host;
        } else {
            Log.e("HLMap", "Set host failed, host cannot be set more than once.");
        }
    }
}
