package com.cytavel.userbundle.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.mockwebserver.MockWebServer;

/** The home page's tab service registers the user notice receiver: a failed real-name check opens its result. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeRegisterTabServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // LocalBroadcastManager keeps the first test's application: each test gets its own.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        server = new MockWebServer();
        GatewayTestSetup.start(app, server);
        for (IHomePageRegisterTabService service : HelloRouter.getAllServices(IHomePageRegisterTabService.class)) {
            if (service instanceof UserHomeRegisterTabServiceImpl) {
                service.registerPageTab(app);
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private Intent notifyAutonym(int status) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.cytavel.userbundle.action_notify")
                .putExtra("type", "type.autonym").putExtra("status", status));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aFailedCertificationOpensItsResult() {
        Intent opened = notifyAutonym(3);
        assertEquals(AutonymResultActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("autonymResult", 0));
    }

    @Test
    public void otherStatusesOpenNothing() {
        assertNull(notifyAutonym(1));
    }
}
