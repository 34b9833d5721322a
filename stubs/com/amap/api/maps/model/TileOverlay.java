// Stand-in for the AMap SDK (not served): a tile layer the map holds; nothing is drawn, so there
// are no cached tiles to clear.
package com.amap.api.maps.model;

import java.util.List;

public final class TileOverlay extends Overlay {
    public TileOverlay(List<? super Overlay> owner) {
        super("TileOverlay", owner);
    }

    public void clearTileCache() {
    }
}
