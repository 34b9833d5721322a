package com.cytavel.mapbundle;

import android.location.Location;

import com.amap.api.maps.LocationSource;

class MapManager$1 implements LocationSource.OnLocationChangedListener {
    public final MapManager this$0;

    public MapManager$1(MapManager mapManager) {
        this.this$0 = mapManager;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Removing itself first makes only the first fix move the camera. location must be
        // non-null.
        LocationManager.getInstance().removeLocationChangedListener(this);
        MapHelper.animateToLocation(location.getLatitude(), location.getLongitude(), MapManager.getMap(this.this$0));
    }
}
