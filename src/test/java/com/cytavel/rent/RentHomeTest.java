package com.cytavel.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.carkey.hybrid.HybridManager;
import com.cytavel.middleware.tablibrary.manager.RegisterManager;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.IModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rent home module joins the tab bar, and the "DeviceInfo" bridge answers web pages. */
@RunWith(RobolectricTestRunner.class)
public class RentHomeTest {

    private String askDeviceInfo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        new HybridManager().init(activity, this, webView, "AppFunctions");
        HybridManager.Bridge bridge = (HybridManager.Bridge) shadowOf(webView).getJavascriptInterface("AppFunctions");
        bridge.callNative("{\"service\":\"DeviceInfo\",\"action\":\"getDeviceInfo\",\"model\":{},\"callbackId\":\"3\"}");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void theHomePageModuleFromTheRouterFollowsTabChanges() {
        Application app = RuntimeEnvironment.getApplication();
        IModule module = HelloRouter.getService(IModule.class, "HomePage");
        int before = RegisterManager.getInstance().getTabChangeListeners().size();
        module.initialize(app, null);
        assertEquals(before + 1, RegisterManager.getInstance().getTabChangeListeners().size());
    }

    @Test
    public void deviceInfoIsGivenOnlyAfterPrivacyConsent() {
        String refused = askDeviceInfo();
        assertFalse(refused, refused.contains("osVersion"));

        SPHandle.getInstance(RuntimeEnvironment.getApplication(), "sp_hello_bike_app").putBoolean("sp_is_user_agree_privacy", true);
        String given = askDeviceInfo();
        assertTrue(given, given.contains("osVersion") && given.contains("privacyUUID"));
    }

    @Test
    public void theTrainBridgeDialsATelLinkAndIgnoresAnEmptyOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        new HybridManager().init(activity, this, webView, "AppFunctions");
        HybridManager.Bridge bridge = (HybridManager.Bridge) shadowOf(webView).getJavascriptInterface("AppFunctions");
        bridge.callNative("{\"service\":\"business/train\",\"action\":\"openUrl\",\"model\":{\"jumpUrl\":\"\"},\"callbackId\":\"4\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        bridge.callNative("{\"service\":\"business/train\",\"action\":\"openUrl\",\"model\":{\"jumpUrl\":\"tel:10086\"},\"callbackId\":\"5\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }
}
