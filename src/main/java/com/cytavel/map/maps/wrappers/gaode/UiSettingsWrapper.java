/*
 * Wraps an AMap UiSettings as the HLMap IUiSettings implementation. It declares only a
 * constructor, which passes the delegate to the base wrapper.
 */
package com.cytavel.map.maps.wrappers.gaode;

import com.cytavel.map.maps.UiSettings;
import com.cytavel.map.maps.interfaces.IUiSettings;

import javax.annotation.Nonnull;

public final class UiSettingsWrapper
        extends BaseWrapper<UiSettings, com.amap.api.maps.UiSettings>
        implements IUiSettings {

    public UiSettingsWrapper(@Nonnull com.amap.api.maps.UiSettings delegate) {
        super(delegate);
    }
}
