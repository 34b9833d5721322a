/*
 * Wraps AMapUtils as the delegate behind HLMapUtils; the private constructor means only this class
 * can create instances.
 */
package com.cytavel.map.maps.wrappers.gaode;

import com.amap.api.maps.AMapUtils;
import com.cytavel.map.maps.HLMapUtils;

import javax.annotation.Nonnull;

public class MapUtilsWrapper extends BaseWrapper<HLMapUtils, AMapUtils> {
    private MapUtilsWrapper(@Nonnull AMapUtils delegate) {
        super(delegate);
    }
}
