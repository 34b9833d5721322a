package com.cytavel.atlas.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;


import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.environment.AppEnvironment;
import com.cytavel.atlas.environment.AppNewComponent;
import com.cytavel.devicefingerprint.ServerFingerprint;
import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.hellobikeatlas.AtlasStockApplication;
import com.cytavel.networking.http.core.Fetch;
import com.cytavel.platform.library.i18n.I18nRuntime;
import com.cytavel.platform.library.i18n.api.HBLocale;
import com.cytavel.startup.TaskDispatcher;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.business.versionupdate.VersionUpdateActivity;
import com.cytavel.versionupdate.init.InitDataHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.com.zrent.app.R;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The program's start: the manifest's Application builds the app delegate, whose startup tasks
 * set up the environment and the gateway client; then the launcher intent opens the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AtlasStockApplication.class)
public class AppStartTest {

    @Test
    public void applicationRunsItsStartupThenTheLauncherOpensTheHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AtlasStockApplication);
        assertSame(app, AtlasStockApplication.instance);
        assertSame(app, TaskDispatcher.getApplication());
        assertNotNull(EnvironmentManger.getInstance().getEnvTag());
        assertSame(app, Fetch.appContext);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        String screen = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        assertEquals(PortalActivity.class.getName(), screen);
        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class,
                launcher.setClassName(app, screen)).setup().get();
        assertFalse(portal.isFinishing());
    }

    @Test
    public void theStartsEnvironmentIsProductionOnlyInPro() {
        AppEnvironment environment = AppNewComponent.getInstance().getEnvironment();
        assertEquals("pro", environment.getEnvironmentName());
        assertTrue(environment.isProduction());
    }

    @Test
    public void theStartLoadsTheTextBundlesThatTheRentAndUserScopesLookUp() throws Exception {
        // the assets load on a thread of their own
        GatewayTestSetup.idleUntil(() -> I18nRuntime.scope("user").text(HBLocale.ZH_HANS_CN, "login.method_alipay") != null);
        assertEquals("支付宝登录", I18nRuntime.scope("user").text(HBLocale.ZH_HANS_CN, "login.method_alipay"));
        assertEquals("首页", I18nRuntime.scope("rent").text(HBLocale.ZH_HANS_CN, "home.tab_home"));
    }

    @Test
    public void theUserModuleJoinedAtStartOpensTheLoginScreen() throws Exception {
        // the user module registers its actions from an asynchronous startup task
        for (int i = 0; i < 100 && ModuleManager.getNavigator("action.user.login") == null; i++) {
            Thread.sleep(50);
        }
        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class).setup().get();
        ModuleManager.start(portal, "action.user.login");
        Intent login = shadowOf(portal).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(LoginActivity.class, login).setup().get().isFinishing());
    }

    @Test
    public void afterThePrivacyAgreementTheHomeScreenShowsItsTabsAndWhatItsPresenterLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> answers = new HashMap<>();
        answers.put("user.device.token", "{\"code\":0,\"data\":{\"token\":\"device-token-1\"}}");
        answers.put("user.app.versionCheck", "{\"code\":0,\"data\":{\"isHasUpdate\":true,\"appVersion\":\"9.9.9\","
                + "\"desc\":\"notes\",\"needRemind\":1,\"updateType\":1,\"url\":\"https://example.test/app.apk\"}}");
        List<JSONObject> seen = Collections.synchronizedList(new ArrayList<>());
        MockWebServer server = new MockWebServer();
        server.setDispatcher(GatewayTestSetup.answers(answers, seen));
        GatewayTestSetup.start(app, server);
        try {
            // the update library is set up by a startup task; its check goes to the same server
            GatewayTestSetup.idleUntil(() -> InitDataHolder.context != null);
            InitDataHolder.appConfig.setCheckUrl(server.url("/api").toString());

            ActivityController<PortalActivity> controller = Robolectric.buildActivity(PortalActivity.class).setup();
            PortalActivity portal = controller.get();
            ViewGroup tabBar = portal.findViewById(R.id.register_tab_llt);
            assertEquals(0, tabBar.getChildCount());

            // first start: the privacy agreement; once agreed and the window has its focus back,
            // the home page with its tabs is shown
            ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
            controller.windowFocusChanged(true);
            GatewayTestSetup.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null
                    && "device-token-1".equals(ServerFingerprint.INSTANCE.getHelloToken()));

            assertEquals(3, tabBar.getChildCount());

            // the presenter's calls: the device token and the version check, whose answer opens
            // the update prompt
            assertEquals("device-token-1", ServerFingerprint.INSTANCE.getHelloToken());
            // the agreement's startup runs once, though the window regains its focus after it
            assertEquals(1, GatewayTestSetup.sent(seen, "user.app.versionCheck").size());
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(VersionUpdateActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            GatewayTestSetup.stop(server);
        }
    }

}
