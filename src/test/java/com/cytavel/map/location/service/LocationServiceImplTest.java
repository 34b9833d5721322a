package com.cytavel.map.location.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.cytavel.atlas.application.AmapLocationPrivacy;
import com.cytavel.map.location.DeviceFix;
import com.cytavel.map.location.amap.HLAmapLocationManager;
import com.cytavel.map.location.service.inter.HelloLocationListener;
import com.cytavel.map.location.service.model.HelloLocationBean;
import com.cytavel.map.location.service.model.LocationBusinessInfo;
import com.cytavel.map.location.service.model.LocationBusinessType;
import com.cytavel.map.location.service.model.LocationParams;
import com.cytavel.map.location.service.services.IMapLocationService;
import com.cytavel.router.HelloRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The location service as callers find it through the router. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceImplTest {

    static class Recorder implements HelloLocationListener {
        HelloLocationBean location;
        Integer code;

        @Override
        public void onSuccess(HelloLocationBean location) {
            this.location = location;
        }

        @Override
        public void onFailure(Integer code, String msg) {
            this.code = code;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onceLocationThroughTheRouterGivesTheDeviceFix() {
        AmapLocationPrivacy.register(app);
        Robolectric.buildActivity(Activity.class).setup();
        DeviceFix.give(app, 30.2741, 120.1551);

        HLAmapLocationManager.INSTANCE.init(app); // as the start's MapTask does
        IMapLocationService service = HelloRouter.getService(IMapLocationService.class);
        assertTrue(service instanceof LocationServiceImpl);
        Recorder recorder = new Recorder();
        LocationBusinessInfo info = new LocationBusinessInfo();
        info.setBusinessType(LocationBusinessType.BIKE);
        info.setBusinessScene("test");
        service.getOnceLocation(app, info, new LocationParams(), recorder);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(recorder.location);
        assertEquals(30.2741, recorder.location.getLatitude(), 1e-9);
    }

    @Test
    public void aCallerWithoutBusinessSceneIsRefused() {
        Recorder recorder = new Recorder();
        LocationBusinessInfo info = new LocationBusinessInfo();
        info.setBusinessType(LocationBusinessType.BIKE);
        new LocationServiceImpl().getOnceLocation(app, info, new LocationParams(), recorder);

        assertEquals(Integer.valueOf(-1), recorder.code);
        assertNull(new LocationServiceImpl().getLocationData(info));
    }
}
