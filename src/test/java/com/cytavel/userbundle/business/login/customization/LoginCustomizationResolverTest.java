package com.cytavel.userbundle.business.login.customization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.gateway.GatewayTestSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The login customization that /user/login resolves from the config center before it picks the
 * popup (loginMode 1) or the full login page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginCustomizationResolverTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        GatewayTestSetup.startWithoutLogin(RuntimeEnvironment.getApplication(), server);
        String config = "{\\\"scene1\\\":{\\\"loginMode\\\":1,\\\"popPrimaryImage\\\":\\\"pop.png\\\"},"
                + "\\\"scene2\\\":{},"
                + "\\\"default\\\":{\\\"loginMode\\\":2}}";
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[{\"moduleCode\":\"Platform\",\"data\":["
                + "{\"keyCode\":\"user_login_customization_config\",\"keyValue\":\"" + config + "\",\"actionCode\":\"insert\"}]}]}"));
        ConfigCenterManager.init(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 10_000;
        while (!ConfigCenterManager.getInstance().getModuleConfig("Platform").contains("user_login_customization_config")
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private static LoginCustomizationResult resolve(String sceneId) {
        LoginCustomizationParams params = new LoginCustomizationParams();
        params.setSceneId(sceneId);
        return LoginCustomizationResolver.resolve(RuntimeEnvironment.getApplication(), params);
    }

    @Test
    public void sceneEntryGivesItsModeAndImageElseDefaultElseErrors() {
        LoginCustomizationResult scene = resolve("scene1");
        assertTrue(scene.isSuccess());
        assertEquals(Integer.valueOf(1), scene.getLoginMode());
        assertEquals("pop.png", scene.getPopPrimaryImage());
        assertEquals(Collections.singletonList("scene1"), scene.getResolvedKeyPath());

        LoginCustomizationResult fallback = resolve("unknown");
        assertEquals(Integer.valueOf(2), fallback.getLoginMode());
        assertEquals(Collections.singletonList("default"), fallback.getResolvedKeyPath());

        // An empty entry counts as no match, so the lookup falls back to default as well.
        assertEquals(Arrays.asList("default"), resolve("scene2").getResolvedKeyPath());

        LoginCustomizationResult none = resolve(null);
        assertTrue(none.isEmpty());
        assertFalse(none.isSuccess());
    }
}
