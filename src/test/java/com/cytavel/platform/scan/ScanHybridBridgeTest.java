package com.cytavel.platform.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.carkey.hybrid.HybridManager;
import com.cytavel.platform.scan.internal.autoscan.PlatformPureScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A web page's "business/scan" call opens the scanner, and the code the scanner hands back is
 * returned to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanHybridBridgeTest {

    @Test
    public void thePageGetsTheScannedCodeBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        HybridManager manager = new HybridManager();
        manager.init(activity, this, webView, "AppFunctions");
        HybridManager.Bridge bridge = (HybridManager.Bridge) shadowOf(webView).getJavascriptInterface("AppFunctions");

        bridge.callNative("{\"service\":\"business/scan\",\"action\":\"scanQRCode\","
                + "\"model\":{\"newScan\":false,\"businessLine\":\"bike\"},\"callbackId\":\"9\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlatformPureScanActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(1000, scanner.requestCode);

        manager.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("key_code_result", "B-9"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:callBack({\"code\":0,\"data\":{\"result\":\"B-9\"},\"msg\":\"\",\"callbackId\":\"9\"})",
                shadowOf(webView).getLastLoadedUrl());
    }
}
