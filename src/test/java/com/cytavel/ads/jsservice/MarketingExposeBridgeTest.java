package com.cytavel.ads.jsservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.carkey.hybrid.HybridManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A web page asks the "MarketingExpose" bridge to fill an ad link's placeholders. */
@RunWith(RobolectricTestRunner.class)
public class MarketingExposeBridgeTest {

    @Test
    public void fillsTheLinkPlaceholders() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        new HybridManager().init(activity, this, webView, "AppFunctions");
        HybridManager.Bridge bridge = (HybridManager.Bridge) shadowOf(webView).getJavascriptInterface("AppFunctions");
        bridge.callNative("{\"service\":\"MarketingExpose\",\"action\":\"mobileAdReplacementWithLink\","
                + "\"model\":{\"link\":\"https://ad.example/c?os=__OS__&app=__APP__\"},\"callbackId\":\"3\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        // the callback's JSON escapes '=' and '&'
        assertTrue(url, url.contains("os\\u003d0\\u0026app\\u003d" + activity.getPackageName()));
        assertTrue(url, url.contains("\"callbackId\":\"3\""));
    }
}
