package com.cytavel.poi.business.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.map.poi.HLPOIMapFragment;
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg;
import com.cytavel.servicepoi.model.HLPHPOIAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Picking a point on the map: the map stops at a point, and confirming hands that point back. */
@RunWith(RobolectricTestRunner.class)
public class HLPHPOIMapSelectActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        GatewayTestSetup.startWithoutLogin(app, server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    @Test
    public void theMapsStopPointIsConfirmedOnlyOnceKnown() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        HLPHPOIMapSelectArg arg = new HLPHPOIMapSelectArg(9, 2, 0);
        arg.setPoiAddress(new HLPHPOIAddress("330106", "西湖区", "330100", "杭州", "杭州市西湖区", "西湖", "120.15", "30.27"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HLPHPOIMapSelectActivity.Companion.start(host, arg, 200);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        HLPHPOIMapSelectActivity activity = Robolectric.buildActivity(HLPHPOIMapSelectActivity.class, started).setup().get();
        TextView confirm = activity.findViewById(cn.com.zrent.app.R.id.tvConfirm);
        assertFalse(confirm.isEnabled());

        HLPOIMapFragment map = (HLPOIMapFragment) activity.getSupportFragmentManager()
                .findFragmentById(cn.com.zrent.app.R.id.mapView);
        map.moveTo(30.2812, 120.1634);
        GatewayTestSetup.idleUntil(confirm::isEnabled);
        assertTrue(confirm.isEnabled());

        confirm.performClick();
        assertTrue(activity.isFinishing());
        HLPHPOIAddress picked = (HLPHPOIAddress) shadowOf(activity).getResultIntent()
                .getSerializableExtra("HP_POI_MAP_SELECT_RESULT");
        assertEquals(30.2812, Double.parseDouble(picked.getLatitude()), 1e-6);
        assertEquals(120.1634, Double.parseDouble(picked.getLongitude()), 1e-6);
    }
}
