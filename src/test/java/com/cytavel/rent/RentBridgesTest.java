package com.cytavel.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.carkey.hybrid.HybridManager;
import com.cytavel.atlas.business.scheme.HostSchemeActivity;
import com.cytavel.rent.web.RealmWebActivity;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.homepage.IHomepageBusinessService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rent web bridges "AdSource" and "Route", and the home page's queue of pop-ups. */
@RunWith(RobolectricTestRunner.class)
public class RentBridgesTest {

    private Activity activity;
    private WebView webView;

    private String call(String service, String action, String model) {
        if (activity == null) {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            webView = new WebView(activity);
            new HybridManager().init(activity, this, webView, "AppFunctions");
        }
        HybridManager.Bridge bridge = (HybridManager.Bridge) shadowOf(webView).getJavascriptInterface("AppFunctions");
        bridge.callNative("{\"service\":\"" + service + "\",\"action\":\"" + action + "\",\"model\":" + model + ",\"callbackId\":\"7\"}");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void theAdSourceOfTheOpeningLinkIsGivenToThePage() {
        Robolectric.buildActivity(HostSchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rentapp://rentapp.example/rent/home?adSource=ch-77"))).setup();
        String answer = call("AdSource", "getAdSource", "{}");
        assertTrue(answer, answer.contains("ch-77"));
    }

    @Test
    public void theRouteBridgeOpensWebLinksInTheRentPageAndDialsPhoneLinks() {
        call("Route", "openNewWebView", "{\"h5Link\":\"\",\"url\":\"https://m.rent.example/car\",\"title\":\"车型\"}");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(RealmWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.rent.example/car", page.getStringExtra("url"));
        assertEquals("车型", page.getStringExtra("title"));

        call("Route", "openNewWebView", "{\"url\":\"tel:10010\"}");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10010", dial.getDataString());
    }

    @Test
    public void queuedPopupsRunAfterTheAdvertAndLaterOnesAtOnce() {
        IHomepageBusinessService service = HelloRouter.getService(IHomepageBusinessService.class);
        assertSame(service, HelloRouter.getService(IHomepageBusinessService.class));
        List<String> ran = new ArrayList<>();
        service.addQueue(() -> ran.add("first"));
        service.afterLoadAdvert();
        assertEquals(List.of("first"), ran);
        service.addQueue(() -> ran.add("second"));
        assertEquals(List.of("first", "second"), ran);
    }
}
