package com.cytavel.bundlelibrary.web.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.carkey.hybrid.HybridManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A web page's call through the "AppFunctions" bridge reaches the @HybridService it names. */
@RunWith(RobolectricTestRunner.class)
public class HybridBridgeTest {

    private WebView webView;
    private HybridManager.Bridge bridge;

    @Before
    public void openPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        new HybridManager().init(activity, this, webView, "AppFunctions");
        bridge = (HybridManager.Bridge) shadowOf(webView).getJavascriptInterface("AppFunctions");
    }

    private String call(String service, String action) {
        bridge.callNative("{\"service\":\"" + service + "\",\"action\":\"" + action
                + "\",\"model\":{},\"callbackId\":\"7\"}");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void dispatchesToTheNamedServiceMethod() {
        assertNull(call("rewardAd", "loadRewardTaskAd"));
    }

    @Test
    public void answersUnknownServicesAndMethodsWithTheirCodes() {
        assertEquals("javascript:callBack({\"code\":-3,\"msg\":\"nope\",\"callbackId\":\"7\"})",
                call("rewardAd", "nope"));
        assertEquals("javascript:callBack({\"code\":-2,\"msg\":\"Nope\",\"callbackId\":\"7\"})",
                call("Nope", "loadRewardTaskAd"));
    }
}
