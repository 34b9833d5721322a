package com.cytavel.rent.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.carkey.hybrid.HybridManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rent web page opens in the container and its "RentCarSync" calls keep data across pages. */
@RunWith(RobolectricTestRunner.class)
public class RealmWebActivityTest {

    private WebView open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealmWebActivity.class).putExtra("url", url);
        RealmWebActivity activity = Robolectric.buildActivity(RealmWebActivity.class, intent).setup().get();
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private String call(WebView webView, String action, String model) {
        HybridManager.Bridge bridge = (HybridManager.Bridge) shadowOf(webView).getJavascriptInterface("AppFunctions");
        bridge.callNative("{\"service\":\"RentCarSync\",\"action\":\"" + action + "\",\"model\":" + model
                + ",\"callbackId\":\"5\"}");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void aSavedEntryIsReadBackOnTheNextPage() {
        WebView first = open("https://m.rides.example/rent/index.html");
        assertEquals("https://m.rides.example/rent/index.html", shadowOf(first).getLastLoadedUrl());
        call(first, "saveSyncCache", "{\"key\":\"order\",\"syncId\":\"o1\",\"data\":{\"car\":\"A7\"},\"version\":\"3\"}");

        String answer = call(open("https://m.rides.example/rent/pay.html"), "getSyncCache",
                "{\"key\":\"order\",\"syncId\":\"o1\"}");
        assertTrue(answer, answer.contains("\"car\":\"A7\"") && answer.contains("\"version\":\"3\""));
    }

    @Test
    public void aSaveWithoutSyncIdFails() {
        String answer = call(open("https://m.rides.example/rent/index.html"), "saveSyncCache",
                "{\"key\":\"order\",\"data\":{}}");
        assertTrue(answer, answer.contains("缺少syncId字段"));
    }
}
