package com.cytavel.mapbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.cytavel.atlas.application.AmapLocationPrivacy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app-wide location singleton: one request delivers the device's fix and keeps it. */
@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    @Test
    public void requestLocationDeliversAndKeepsTheFix() {
        Application app = RuntimeEnvironment.getApplication();
        AmapLocationPrivacy.register(app);
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager lm =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431);
        fix.setLongitude(114.0579);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);

        final AMapLocation[] got = new AMapLocation[1];
        LocationManager.getInstance().init(app);
        LocationManager.getInstance().requestLocation(app, new LocationListener() {
            @Override
            public void onLocationSuccess(AMapLocation location) {
                got[0] = location;
            }

            @Override
            public void onLocationFail(int errorCode, String errorInfo) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(got[0]);
        assertEquals(114.0579, got[0].getLongitude(), 1e-9);
        assertEquals(22.5431, LocationManager.getInstance().getLatLng().latitude, 1e-9);
    }
}
