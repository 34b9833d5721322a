package com.cytavel.advertbundle.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.activity.ComponentActivity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.carkey.hybrid.HybridManager;
import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.abtest.core.config.HelloABTestConfig;
import com.cytavel.ads.config.HBAdsConfig;
import com.cytavel.ads.utils.AdsUtil;
import com.cytavel.ads.widget.container.HBContainerAdView;
import com.cytavel.gateway.FetchManager;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.gateway.enviroment.BizTypeEnum;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A marketing web page's calls to "business/marketing" (pushed advert events of the page) and
 * "cytavel/marketing/ads" (an ad banner under the page).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketingBridgesTest {
    private final MockWebServer server = new MockWebServer();
    private ComponentActivity activity;
    private FrameLayout container;
    private WebView webView;
    private HybridManager.Bridge bridge;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GatewayTestSetup.start(app, server);
        AdsUtil.INSTANCE.init(app,
                new HBAdsConfig(FetchManager.getInstance().getClient(BizTypeEnum.PLATFORM.getBizType())));
        CytaVelAbTest.init(app, new HelloABTestConfig());
        activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        container = new FrameLayout(activity);
        webView = new WebView(activity);
        container.addView(webView);
        activity.setContentView(container);
        new HybridManager().init(activity, this, webView, "AppFunctions");
        bridge = (HybridManager.Bridge) shadowOf(webView).getJavascriptInterface("AppFunctions");
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private String call(String service, String action, String model) {
        bridge.callNative("{\"service\":\"" + service + "\",\"action\":\"" + action
                + "\",\"model\":" + model + ",\"callbackId\":\"5\"}");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void pageSubscribesToItsAdvertEvents() {
        String answer = call("business/marketing", "subscribeTCP", "{\"pageId\":\"spring\"}");
        assertTrue(answer, answer.contains("\"code\":0") && answer.contains("\"pageId\":\"spring\""));
        // nothing was pushed for the page yet
        answer = call("business/marketing", "queryEvent", "{\"pageId\":\"spring\"}");
        assertTrue(answer, answer.contains("\"code\":-1") && answer.contains("没有可展示的事件"));
    }

    @Test
    public void blockEventWithABadModelIsAnswered() {
        String answer = call("business/marketing", "blockEvent", "\"not an object\"");
        assertTrue(answer, answer != null && answer.contains("\"callbackId\":\"5\"")
                && answer.contains("JSONException"));
    }

    @Test
    public void pageInTheExperimentGetsABannerBelowIt() throws Exception {
        // the experiment's assignment for this user, as the server gave it
        RuntimeEnvironment.getApplication().getSharedPreferences("cytavel_abtest", 0).edit()
                .putString("202312201130592791", "{\"versionId\":\"202312201131003268\"}").commit();
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"adm\":[{\"impid\":\"unit-web\","
                + "\"ext\":{\"slotType\":1},\"creative\":[{\"id\":\"c1\",\"templateId\":\"temp_activity\","
                + "\"modeSegment\":{\"segment\":{\"styleUrl\":\"https://cards.example/a.json\",\"title\":\"Ride\"}}}]}]}}"));
        call("cytavel/marketing/ads", "loadBannerAds", "{\"adUnitId\":\"unit-web\"}");
        GatewayTestSetup.idleUntil(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("unit-web"));
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.contains("\"code\":0"));
        HBContainerAdView banner = (HBContainerAdView) container.getChildAt(1);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
