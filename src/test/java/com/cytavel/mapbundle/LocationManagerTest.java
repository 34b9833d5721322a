package com.cytavel.mapbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.cytavel.atlas.application.AmapLocationPrivacy;
import com.cytavel.map.location.DeviceFix;
import com.cytavel.userbundle.business.deleteaccount.check.model.api.DeleteAccountAction;
import com.cytavel.userbundle.business.login.model.api.SendCodeV3Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The app-wide location singleton: one request delivers the device's fix and keeps it, and the requests
 * built after it carry the fix's city code and ad code (its callers read them as getStreet() and getCity()).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationManagerTest.PlaceGeocoder.class)
public class LocationManagerTest {

    /** The device's geocoder: every point is the one place. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        static List<Address> places = Collections.emptyList();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return places;
        }
    }

    @Test
    public void requestLocationDeliversAndKeepsTheFix() {
        Application app = RuntimeEnvironment.getApplication();
        AmapLocationPrivacy.register(app);
        Robolectric.buildActivity(Activity.class).setup();
        DeviceFix.give(app, 22.5431, 114.0579);
        Address place = new Address(Locale.CHINA);
        place.setLocality("深圳市");
        place.setSubLocality("福田区");
        place.setThoroughfare("深南大道");
        Bundle codes = new Bundle();
        codes.putString("cityCode", "0755");
        codes.putString("adCode", "440304");
        place.setExtras(codes);
        PlaceGeocoder.places = Collections.singletonList(place);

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
        SendCodeV3Request sendCode = new SendCodeV3Request("13800138000", "", 0);
        assertEquals("0755", sendCode.getCityCode());
        assertEquals("440304", sendCode.getAdCode());
        DeleteAccountAction delete = new DeleteAccountAction();
        assertEquals("0755", delete.getCityCode());
        assertEquals("440304", delete.getAdCode());
    }

    @Test
    public void cityCodeAndAdCodeGiveTheFixsCodes() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(22.5431);
        fix.setLongitude(114.0579);
        fix.setCityCode("0755");
        fix.setAdCode("440304");
        fix.setStreet("深南大道");
        fix.setNumber("1号");
        LocationManager.amapManager.setLocation(fix);

        assertEquals("0755", LocationManager.getInstance().getCityCode());
        assertEquals("440304", LocationManager.getInstance().getAdCode());
    }

    @Test
    public void poiNameAndStreetGiveTheFixsNames() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(22.5431);
        fix.setLongitude(114.0579);
        fix.setStreet("深南大道");
        fix.setNumber("1号");
        fix.setPoiName("市民中心");
        LocationManager.amapManager.setLocation(fix);

        assertEquals("市民中心", LocationManager.amapManager.getPoiName());
        assertEquals("深南大道", LocationManager.amapManager.getStreet());
    }
}
