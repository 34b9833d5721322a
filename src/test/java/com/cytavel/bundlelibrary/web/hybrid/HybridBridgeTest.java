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

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.carkey.hybrid.HybridManager;
import com.cytavel.bundlelibrary.business.dialog.ShareDialog;
import com.cytavel.bundlelibrary.web.WebConfig;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridPayService;
import com.cytavel.dbbundle.DBHelper;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.paybundle.CytavelPayCore;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;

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
    private HybridManager manager;

    @Before
    public void openPage() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        manager = new HybridManager();
        manager.init(activity, this, webView, "AppFunctions");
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
    public void loadsThePagesRewardTaskAndAnswersItsResult() throws Exception {
        MockWebServer server = new MockWebServer();
        GatewayTestSetup.startWithoutLogin(RuntimeEnvironment.getApplication(), server);
        List<JSONObject> seen = new ArrayList<>();
        server.setDispatcher(GatewayTestSetup.answers(Collections.singletonMap("market.ad.profit.order.create",
                "{\"code\":0,\"data\":{\"orderNo\":\"o1\",\"advertCode\":\"slot1\",\"advertType\":1}}"), seen));
        // the reward task refuses a load within 1 s of the process's last one, on a clock each test restarts
        forgetLastRewardLoad();
        try {
            call("rewardAd", "loadRewardTaskAd", "{\"taskCode\":\"t1\"}");
            // the load answers from the ad's failure; the process's first load starts the ad network's SDK first.
            // The task's 10 s timer is let pass, so that nothing of this load answers the next one.
            GatewayTestSetup.idleUntil(() -> TTAdSdk.isInitSuccess()
                    && String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            assertTrue(String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:callBack({\"code\":-1,"));

            webView.loadUrl("about:blank");
            call("rewardAd", "loadRewardTaskAd", "{\"taskCode\":\"t2\"}");
            GatewayTestSetup.idleUntil(() -> !"about:blank".equals(shadowOf(webView).getLastLoadedUrl()));
            assertEquals(Arrays.asList("t1", "t2"), GatewayTestSetup.sent(seen, "market.ad.profit.order.create")
                    .stream().map(body -> body.optString("taskCode")).collect(Collectors.toList()));
            assertEquals("javascript:callBack({\"code\":-1,\"data\":-1004,"
                    + "\"msg\":\"激励视频加载失败 [20001: 激励视频广告加载失败: no ad for slot slot1]\",\"callbackId\":\"7\"})",
                    shadowOf(webView).getLastLoadedUrl());
        } finally {
            GatewayTestSetup.stop(server);
            forgetLastRewardLoad();
        }
    }

    private static void forgetLastRewardLoad() throws Exception {
        Field lastClickTime = Class.forName("com.cytavel.rewardad.utils.UIUtils").getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(null, 0L);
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
    public void answersAMalformedShareModelOkAndSharesNothing() {
        assertEquals("javascript:callBack({\"code\":0,\"data\":\"\",\"msg\":\"\",\"callbackId\":\"7\"})",
                call("Share", "directItemShare", "{\"title\":\"Ride free\",\"tapType\":\"eight\"}"));
        assertNull(shadowOf(activity).getNextStartedActivity());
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
    public void givesThePayCoreThePagesAddressOnlyOnTheAppsApiHost() throws Exception {
        DBHelper.init(RuntimeEnvironment.getApplication());
        DBAccessor.getInstance().getUserAccessor()
                .saveLoginInfo("{\"guid\":\"g1\",\"token\":\"t1\",\"key\":\"k1\",\"ticket\":\"tk1\"}");
        call("Pay", "showNativePayComponent", "{\"payTypeList\":[1],\"payData\":{\"amount\":\"3.50\","
                + "\"apiAddress\":\"https://pay.elsewhere.example/api\",\"actionName\":\"pay.order\"}}");
        Field services = HybridManager.class.getDeclaredField("services");
        services.setAccessible(true);
        Object payCore = ((HybridPayService) ((Map<?, ?>) services.get(manager)).get("Pay")).payCore;
        Field address = CytavelPayCore.class.getDeclaredField("apiAddress");
        address.setAccessible(true);
        assertEquals(WebConfig.API_ADDRESS, address.get(payCore));
    }

    @Test
    public void answersAPayModelWithoutPayDataWithAFailure() {
        DBHelper.init(RuntimeEnvironment.getApplication());
        DBAccessor.getInstance().getUserAccessor()
                .saveLoginInfo("{\"guid\":\"g1\",\"token\":\"t1\",\"key\":\"k1\",\"ticket\":\"tk1\"}");
        assertEquals("javascript:callBack({\"code\":-1,\"msg\":\"\",\"callbackId\":\"7\"})",
                call("Pay", "showNativePayComponent", "{\"payTypeList\":[1,2]}"));
    }

    @Test
    public void answersUnknownServicesAndMethodsWithTheirCodes() {
        assertEquals("javascript:callBack({\"code\":-3,\"msg\":\"nope\",\"callbackId\":\"7\"})",
                call("rewardAd", "nope"));
        assertEquals("javascript:callBack({\"code\":-2,\"msg\":\"Nope\",\"callbackId\":\"7\"})",
                call("Nope", "loadRewardTaskAd"));
    }
}
