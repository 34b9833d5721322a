package com.cytavel.advertbundle.hybrid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.carkey.hybrid.HybridManager;
import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A marketing web page's tracking calls ("MarketingUbtEvent") reach its host as exposures and
 * clicks with their business info; other methods are ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketingUbtBridgeTest implements HybridAdvertBehavior {
    private HashMap<String, String> exposed;
    private int clicks;

    @Override
    public void onModelExposeEvent(HashMap<String, String> businessInfo) {
        exposed = businessInfo;
    }

    @Override
    public void onClickBtnEvent(HashMap<String, String> businessInfo) {
        clicks++;
    }

    @Test
    public void passesExposuresAndClicksToTheHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        new HybridManager().init(activity, this, webView, "AppFunctions");
        HybridManager.Bridge bridge = (HybridManager.Bridge) shadowOf(webView).getJavascriptInterface("AppFunctions");
        String call = "{\"service\":\"MarketingUbtEvent\",\"action\":\"marketingCallAPPUbt\",\"callbackId\":\"1\",\"model\":";

        bridge.callNative(call + "{\"method\":\"moduleExpose\",\"extraBusinessInfo\":{\"pos\":\"2\",\"name\":\"spring\"}}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("spring", exposed.get("name"));
        assertEquals("2", exposed.get("pos"));

        bridge.callNative(call + "{\"method\":\"share\",\"extraBusinessInfo\":{\"pos\":\"3\"}}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, clicks);

        // a click without business info reaches the host with none
        bridge.callNative(call + "{\"method\":\"clickButton\",\"extraBusinessInfo\":{}}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks);
    }
}
