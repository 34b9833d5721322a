package com.cytavel.configcenterclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.configcenterclient.abtest.Tweak;
import com.cytavel.gateway.GatewayTestSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigCenterTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        GatewayTestSetup.startWithoutLogin(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private static ModuleConfigAccessor platform() {
        return ConfigCenterManager.getInstance().getModuleConfig("Platform");
    }

    @Test
    public void updateSavesTheServersItemsAndValuesAreReadAsTheirType() throws Exception {
        String tweak = "{\\\"conditionType\\\":\\\"multipleABValue\\\",\\\"condition\\\":{\\\"A\\\":{\\\"percent\\\":1.0,\\\"value\\\":\\\"a\\\"}}}";
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[{\"moduleCode\":\"Platform\",\"data\":["
                + "{\"keyCode\":\"switch\",\"keyValue\":\"true\",\"actionCode\":\"insert\"},"
                + "{\"keyCode\":\"count\",\"keyValue\":\"3\",\"actionCode\":\"insert\"},"
                + "{\"keyCode\":\"exp\",\"keyValue\":\"" + tweak + "\",\"actionCode\":\"insert\"}]}]}"));
        ConfigCenterManager.init(RuntimeEnvironment.getApplication());
        GatewayTestSetup.idleUntil(() -> platform().contains("exp"));

        assertEquals(Boolean.TRUE, platform().getBoolean("switch", false));
        assertEquals(3.0, platform().getNumber("count", 0).doubleValue(), 0.0);
        assertEquals(Integer.valueOf(3), platform().getValue("count", 0));
        assertEquals("none", platform().getString("missing", "none"));
        assertFalse(platform().contains("missing"));

        Tweak<String> first = ConfigCenterManager.getInstance().getAbTestManager().getTweak("exp", "default");
        assertEquals("a", first.get());
        assertEquals(Tweak.Reason.CONDITION_MATCH, first.getReason());
        assertEquals(Tweak.Reason.CACHE, ConfigCenterManager.getInstance().getAbTestManager().getTweak("exp", "default").getReason());
        assertTrue(server.takeRequest().getBody().readUtf8().contains("config.center.modules"));
    }

    @Test
    public void failedUpdateKeepsDefaults() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        ConfigCenterManager.init(RuntimeEnvironment.getApplication());
        GatewayTestSetup.idleUntil(() -> server.getRequestCount() > 0);
        assertEquals(Boolean.FALSE, platform().getBoolean("switch", false));
    }
}
