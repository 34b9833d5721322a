package com.cytavel.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.carkey.hybrid.HybridManager;
import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.abtest.core.config.HelloABTestConfig;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.middleware.tablibrary.manager.RegisterManager;
import com.cytavel.middleware.tablibrary.register.ITabRegister;
import com.cytavel.rent.tabs.HomePageRegisterTabService;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.cytavel.userbundle.business.login.LoginActivity;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The rent tabs and the "zrent/user" bridge ask for a login only when nobody is logged in. */
@RunWith(RobolectricTestRunner.class)
public class RentLoginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        GatewayTestSetup.start(app, server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    @Test
    public void theLoginSheetBridgeAnswersAtOnceForALoggedInUser() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebView webView = new WebView(activity);
        new HybridManager().init(activity, this, webView, "AppFunctions");
        HybridManager.Bridge bridge = (HybridManager.Bridge) shadowOf(webView).getJavascriptInterface("AppFunctions");
        bridge.callNative("{\"service\":\"zrent/user\",\"action\":\"user_openLoginSheet\",\"model\":{},\"callbackId\":\"8\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.contains("\"loginStatus\":0"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theOrderTabOpensTheLoginWhenLoggedOut() {
        DBAccessor.getInstance().getUserAccessor().clearLoginInfo();
        CytaVelAbTest.init(app, new HelloABTestConfig());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity home = controller.get();
        IHomePageRegisterTabService tabs = HelloRouter.getServices(IHomePageRegisterTabService.class).stream()
                .filter(s -> s instanceof HomePageRegisterTabService).findFirst().get();
        tabs.registerTabBasicInfo(home);
        tabs.registerPageTab(home);

        ITabRegister order = RegisterManager.getInstance().getRegisterByTag("RentOrder");
        assertEquals("订单", order.getRegisterData().getSelectedItem().getImageUrl());
        assertNull(order.getSelectedItemData(home, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // leaving the home page ends the pending login
        controller.pause().stop().destroy();
    }
}
