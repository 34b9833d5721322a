/*
 * A wrapper type pairing this library's CameraUpdateFactory with the SDK one; its only constructor
 * is private and it declares no methods.
 */
package com.cytavel.map.maps.wrappers.gaode;

import com.cytavel.map.maps.CameraUpdateFactory;

import javax.annotation.Nonnull;

public final class CameraUpdateFactoryWrapper
        extends BaseWrapper<CameraUpdateFactory, com.amap.api.maps.CameraUpdateFactory> {

    private CameraUpdateFactoryWrapper(@Nonnull com.amap.api.maps.CameraUpdateFactory delegate) {
        super(delegate);
    }

}
