package com.cytavel.middle.securitycenter.activity;

import com.cytavel.gateway.GatewayTestSetup;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The security centre's main page: a failed load shows the retry layout, and a tap on it loads again. */
@RunWith(RobolectricTestRunner.class)
public class SCBeforeJourneyMainActivityTest {
    private MockWebServer server;
    private final AtomicInteger loads = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (loads.incrementAndGet() == 1) {
                    return new MockResponse().setBody("{\"code\":500,\"msg\":\"busy\"}");
                }
                return new MockResponse().setBody("{\"code\":0,\"data\":{\"ecsortSet\":{\"title\":\"安全设置\","
                        + "\"setList\":[{\"type\":2,\"title\":\"自动分享\"}]}}}");
            }
        });
        GatewayTestSetup.start(app, server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    @Test
    public void aFailedLoadShowsRetryAndATapLoadsAgain() throws Exception {
        SCBeforeJourneyMainActivity page = Robolectric.buildActivity(SCBeforeJourneyMainActivity.class,
                new Intent().putExtra("userType", 1).putExtra("productType", 4)).setup().get();
        View exception = page.findViewById(cn.com.zrent.app.R.id.layoutException);
        View content = page.findViewById(cn.com.zrent.app.R.id.layoutContent);
        GatewayTestSetup.idleUntil(() -> loads.get() == 1 && exception.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, exception.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals("busy", ShadowToast.getTextOfLatestToast());

        exception.performClick();
        GatewayTestSetup.idleUntil(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(2, loads.get());
        assertEquals(View.GONE, exception.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(cn.com.zrent.app.R.id.layoutSettings).getVisibility());
    }
}
