package com.cytavel.bifrost.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.hiubt.BasicInfoProvider;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.IHiUBTConfiguration;
import com.cytavel.router.register.HelloRegisterConfig;
import com.cytavel.router.register.HelloRouterRegister;
import com.cytavel.rent.web.RealmWebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A page on the config center's realm white list opens the realm web container through its route, and the entry is tracked. */
@RunWith(RobolectricTestRunner.class)
public class RealmUbtUtilsTest {
    private final MockWebServer gateway = new MockWebServer();
    private final MockWebServer ubt = new MockWebServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GatewayTestSetup.startWithoutLogin(app, gateway);
        gateway.setDispatcher(GatewayTestSetup.answers(Collections.singletonMap("config.center.modules",
                "{\"code\":0,\"data\":[{\"moduleCode\":\"Platform\",\"data\":[{\"keyCode\":\"realm_white_list\","
                        + "\"keyValue\":\"m.example/realm\",\"actionCode\":\"insert\"}]}]}"), null));
        ubt.start();
        HiUBT.init(new IHiUBTConfiguration() {
            public BasicInfoProvider getBasicInfoProvider() { return null; }
            public Context getContext() { return app; }
            public String getServerUrl() { return ubt.url("/ubt").toString(); }
            public boolean isDebug() { return false; }
            public boolean isEncryptEnable() { return false; }
            public boolean isNotUploadDeviceIdAndLocation() { return true; }
        });
        HiUBT.getInstance().setEnable(true);
        ConfigCenterManager.init(app);
        GatewayTestSetup.idleUntil(() -> ConfigCenterManager.getInstance().getModuleConfig("Platform").contains("realm_white_list"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HelloRouterRegister.INSTANCE.register(activity, new HelloRegisterConfig());
        WebStarter.setUrlOpenInterceptor(null);
    }

    @After
    public void tearDown() throws Exception {
        HiUBT.getInstance().setEnable(false);
        GatewayTestSetup.stop(gateway);
        ubt.shutdown();
    }

    @Test
    public void aWhiteListedPageIsTrackedAsEnteringTheRealmContainer() throws Exception {
        WebStarter.create(activity).setUrl("https://m.example/realm/order").start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent realm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RealmWebActivity.class.getName(), realm.getComponent().getClassName());
        assertTrue(realm.getStringExtra("url").startsWith("https://m.example/realm/order"));

        HiUBT.getInstance().flush();
        RecordedRequest upload = ubt.takeRequest(10, TimeUnit.SECONDS);
        JSONObject event = new JSONArray(upload.getBody().readUtf8()).getJSONObject(0);
        assertEquals("enter_H5_container", event.getString("pointId"));
        assertEquals("1", event.getJSONObject("businessInfo").getString("type"));
        assertTrue(event.getJSONObject("businessInfo").getString("url").startsWith("https://m.example/realm/order"));
    }
}
