package com.cytavel.dyconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.dyconfig.core.HLDyParam;
import com.cytavel.gateway.GatewayTestSetup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HLDyConfigQueryTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    @Test
    public void unknownConfigGivesTheDefaultThenTheServersValueOnceFetched() throws Exception {
        GatewayTestSetup.startWithoutLogin(RuntimeEnvironment.getApplication(), server);
        server.enqueue(new MockResponse().setBody(
                "{\"code\":0,\"data\":{\"bizCode\":\"biz\",\"itemKey\":\"limit\",\"itemValue\":\"3\",\"itemVersionId\":\"v7\"}}"));
        HLDyParam param = new HLDyParam("biz", "limit");

        assertEquals(Integer.valueOf(0), HLDyConfig.INSTANCE.query(param).getValueAs(Integer.class, 0));

        long end = System.currentTimeMillis() + 10_000;
        Integer value = 0;
        while (value == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            value = HLDyConfig.INSTANCE.query(param).getValueAs(Integer.class, 0);
        }
        assertEquals(Integer.valueOf(3), value);
        String sent = server.takeRequest().getBody().readUtf8();
        assertTrue(sent.contains("action.config.configRefresh"));
        assertTrue(sent.contains("\"itemKey\":\"limit\""));
    }
}
