package com.cytavel.identityverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.carkey.hybrid.HybridManager;
import com.cytavel.identityverify.activity.IdentityVerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The verify page opens the given link; its result reaches the caller once, when the page closes. */
@RunWith(RobolectricTestRunner.class)
public class IdentityVerifyTest {

    private final List<String> results = new ArrayList<>();

    private ActivityController<IdentityVerifyActivity> open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IdentityVerify.INSTANCE.start(host, "https://m.rides.example/verify.html", "token-1", "13800000000",
                new IdentityVerifyListener() {
                    @Override
                    public void onSuccess(String result) {
                        results.add("success:" + result);
                    }

                    @Override
                    public void onFail(String message) {
                        results.add("fail:" + message);
                    }
                });
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(IdentityVerifyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(IdentityVerifyActivity.class, intent).setup();
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void thePageSendsSuccessAndTheCallerGetsTheToken() {
        ActivityController<IdentityVerifyActivity> controller = open();
        WebView webView = findWebView(controller.get().getWindow().getDecorView());
        assertEquals("https://m.rides.example/verify.html", shadowOf(webView).getLastLoadedUrl());

        HybridManager.Bridge bridge = (HybridManager.Bridge) shadowOf(webView).getJavascriptInterface("AppFunctions");
        bridge.callNative("{\"service\":\"identityVerify\",\"action\":\"sendAuthResult\","
                + "\"model\":{\"authResult\":\"SUCCESS\",\"authToken\":\"t-9\"},\"callbackId\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        controller.destroy();

        assertEquals(List.of("success:t-9"), results);
    }

    @Test
    public void closingWithoutAResultReportsFailure() {
        ActivityController<IdentityVerifyActivity> controller = open();
        controller.pause().stop().destroy();
        assertEquals(List.of("fail:null"), results);
    }
}
