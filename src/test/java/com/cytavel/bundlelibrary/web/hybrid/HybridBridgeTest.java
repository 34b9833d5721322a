package com.cytavel.bundlelibrary.web.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.carkey.hybrid.HybridManager;
import com.cytavel.bundlelibrary.business.dialog.ShareDialog;
import com.cytavel.dbbundle.DBHelper;
import com.cytavel.dbbundle.accessor.DBAccessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A web page's call through the "AppFunctions" bridge reaches the @HybridService it names. */
@RunWith(RobolectricTestRunner.class)
public class HybridBridgeTest {

    private Activity activity;
    private WebView webView;
    private HybridManager.Bridge bridge;

    @Before
    public void openPage() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        new HybridManager().init(activity, this, webView, "AppFunctions");
        bridge = (HybridManager.Bridge) shadowOf(webView).getJavascriptInterface("AppFunctions");
    }

    private String call(String service, String action) {
        return call(service, action, "{}");
    }

    private String call(String service, String action, String model) {
        bridge.callNative("{\"service\":\"" + service + "\",\"action\":\"" + action
                + "\",\"model\":" + model + ",\"callbackId\":\"7\"}");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void dispatchesToTheNamedServiceMethod() {
        assertNull(call("rewardAd", "loadRewardTaskAd"));
    }

    @Test
    public void sharesWhatThePageAsksForThroughTheShareSheet() {
        assertEquals("javascript:callBack({\"code\":0,\"data\":\"\",\"msg\":\"\",\"callbackId\":\"7\"})",
                call("Share", "directItemShare", "{\"title\":\"Ride free\",\"shareUrl\":\"https://m.example/r\"}"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Ride free\nhttps://m.example/r", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void offersTheLoggedInUserThePayTypesThePageGives() {
        DBHelper.init(RuntimeEnvironment.getApplication());
        DBAccessor.getInstance().getUserAccessor()
                .saveLoginInfo("{\"guid\":\"g1\",\"token\":\"t1\",\"key\":\"k1\",\"ticket\":\"tk1\"}");
        call("Pay", "showNativePayComponent", "{\"payTypeList\":[1,2],\"payData\":{\"amount\":\"3.50\"}}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog);
        assertTrue(sheet.isShowing());
    }

    @Test
    public void answersUnknownServicesAndMethodsWithTheirCodes() {
        assertEquals("javascript:callBack({\"code\":-3,\"msg\":\"nope\",\"callbackId\":\"7\"})",
                call("rewardAd", "nope"));
        assertEquals("javascript:callBack({\"code\":-2,\"msg\":\"Nope\",\"callbackId\":\"7\"})",
                call("Nope", "loadRewardTaskAd"));
    }
}
