package com.cytavel.map.location.amap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.cytavel.atlas.application.AmapLocationPrivacy;
import com.cytavel.map.location.amap.inter.LocationListener;
import com.cytavel.map.location.amap.model.HLAmapLocationParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Continuous location shared by several businesses. */
@RunWith(RobolectricTestRunner.class)
public class HLAmapUpdateLocationManagerTest {

    private static HLAmapLocationParams params(int business) {
        HLAmapLocationParams params = new HLAmapLocationParams();
        params.setBusiness(business);
        params.setBusinessIdentify("test");
        return params;
    }

    private static LocationListener recording(List<String> heard, String name, Runnable then) {
        return new LocationListener() {
            @Override
            public void onLocationSuccess(AMapLocation location) {
                heard.add(name);
                then.run();
            }

            @Override
            public void onLocationFail(int errorCode, String msg) {
                heard.add(name + " " + errorCode);
            }
        };
    }

    @Test
    public void aBusinessThatStopsInItsCallbackLeavesTheFixToTheOthers() {
        Application app = RuntimeEnvironment.getApplication();
        AmapLocationPrivacy.register(app);
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        List<String> heard = new ArrayList<>();
        boolean[] stopOnFix = {false};
        HLAmapUpdateLocationManager manager = HLAmapUpdateLocationManager.INSTANCE;
        try {
            manager.startLocation(app, params(1), recording(heard, "first", () -> {
                if (stopOnFix[0]) manager.unregisterListener(params(1));
            }));
            manager.startLocation(app, params(2), recording(heard, "second", () -> { }));
            shadowOf(Looper.getMainLooper()).idle();
            heard.clear();
            stopOnFix[0] = true;

            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(30.2741);
            fix.setLongitude(120.1551);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(Arrays.asList("first", "second"), heard);
        } finally {
            manager.unregisterListener(params(1));
            manager.unregisterListener(params(2));
        }
    }
}
