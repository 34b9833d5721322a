package com.cytavel.map.maps.wrappers.gaode;

import com.amap.api.maps.AMap;
import com.cytavel.map.maps.HLMap;

/**
 * Gaode image info-window adapter holding the HLMap adapter it was built from.
 */
final class Converter$Call$2 implements AMap.ImageInfoWindowAdapter {
    public final HLMap.ImageInfoWindowAdapter imageAdapter;

    public Converter$Call$2(final HLMap.ImageInfoWindowAdapter imageAdapter) {
        this.imageAdapter = imageAdapter;
    }
}
