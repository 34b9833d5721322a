package com.cytavel.userbundle.business.login.routerhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cytavel.atlas.application.task.UriRouterTask;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.router.HelloRouter;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.business.login.loginpopup.LoginPopupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** /user/login: a scene whose customization asks for the popup opens it, anything else goes to the full login page. */
@RunWith(RobolectricTestRunner.class)
public class LoginRouterHandlerTest {

    private final MockWebServer server = new MockWebServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String config = "{\\\"popup\\\":{\\\"loginMode\\\":1},\\\"default\\\":{\\\"loginMode\\\":2}}";
        server.setDispatcher(GatewayTestSetup.answers(Map.of("config.center.modules",
                "{\"code\":0,\"data\":[{\"moduleCode\":\"Platform\",\"data\":[{\"keyCode\":\"user_login_customization_config\","
                        + "\"keyValue\":\"" + config + "\",\"actionCode\":\"insert\"}]}]}"), null));
        GatewayTestSetup.start(app, server);
        ConfigCenterManager.init(app);
        GatewayTestSetup.idleUntil(() -> ConfigCenterManager.getInstance().getModuleConfig("Platform")
                .contains("user_login_customization_config"));
        UriRouterTask task = new UriRouterTask(true, "pro");
        task.setContext(app);
        task.run();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        WebStarter.setUrlOpenInterceptor(null);
        GatewayTestSetup.stop(server);
    }

    private Intent route(String path) {
        HelloRouter.build(activity, path).start();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void withoutAPopupSceneTheFullLoginPageOpens() {
        Intent intent = route("/user/login?sceneId=elsewhere");
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertNotNull(intent.getSerializableExtra("userLiteLoginCustomizationResult"));
    }

    @Test
    public void aPopupSceneOpensThePopupWhichFallsBackToTheFullPageWithoutASavedAccount() {
        Intent intent = route("/user/login?sceneId=popup&phone=13800138000");
        assertEquals(LoginPopupActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/user/login/v1", intent.getData().getPath());
        assertTrue(intent.getStringExtra("loginParams").contains("13800138000"));

        LoginPopupActivity popup = Robolectric.buildActivity(LoginPopupActivity.class, intent).setup().get();
        assertTrue(popup.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
    }
}
