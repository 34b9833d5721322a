package com.cytavel.map.location.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.cytavel.atlas.application.AmapLocationPrivacy;
import com.cytavel.map.location.amap.inter.LocationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HLAmapLocationManagerTest {

    static class Recorder implements LocationListener {
        AMapLocation location;
        Integer errorCode;

        @Override
        public void onLocationSuccess(AMapLocation location) {
            this.location = location;
        }

        @Override
        public void onLocationFail(int errorCode, String msg) {
            this.errorCode = errorCode;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AmapLocationPrivacy.register(app);
        Robolectric.buildActivity(Activity.class).setup();
    }

    @Test
    public void onceLocationWithoutPermissionFails() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Recorder recorder = new Recorder();
        HLAmapLocationManager.INSTANCE.startLocation(app, recorder);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(recorder.location);
        assertEquals(Integer.valueOf(-2), recorder.errorCode);
    }
}
