package com.cytavel.map.maps.wrappers.gaode;

import com.amap.api.maps.AMap;
import com.cytavel.map.maps.HLMap;

/**
 * Gaode snapshot listener holding the HLMap listener it was built from.
 */
final class Converter$Call$6 implements AMap.OnMapSnapshotListener {
    public final HLMap.OnMapSnapshotListener snapshotListener;

    public Converter$Call$6(final HLMap.OnMapSnapshotListener snapshotListener) {
        this.snapshotListener = snapshotListener;
    }
}
