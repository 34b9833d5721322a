package com.cytavel.map.maps.wrappers.gaode;

import com.amap.api.maps.AMap;
import com.cytavel.map.maps.HLMap;

/**
 * Gaode screenshot listener holding the HLMap listener it was built from.
 */
final class Converter$Call$5 implements AMap.OnMapScreenShotListener {
    public final HLMap.OnMapScreenShotListener screenShotListener;

    public Converter$Call$5(final HLMap.OnMapScreenShotListener screenShotListener) {
        this.screenShotListener = screenShotListener;
    }
}
