package com.cytavel.allpay.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.cytavel.allpay.base.activity.CommonBaseWebActivity;
import com.cytavel.atlas.application.task.UriRouterTask;
import com.cytavel.allpay.init.InitDataHolder;
import com.cytavel.allpay.sign.activity.PaySchemeWebActivity;
import com.cytavel.allpay.sign.activity.PlatformSignUrlActivity;
import com.cytavel.allpay.sign.activity.SignHelperActivity;
import com.cytavel.gateway.FetchManager;
import com.cytavel.router.HelloRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing without password: the channel's sign page opens, and the channel's return link
 * (one of the three return routes) ends the sign with its result.
 */
@RunWith(RobolectricTestRunner.class)
public class SignFlowsTest {

    private static final String SIGN_URL = "https://sign.partner.example/contract/9";

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        ComponentName browser = new ComponentName("com.partner.browser", "Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser,
                new IntentFilter(Intent.ACTION_VIEW) {{ addDataScheme("https"); addCategory(Intent.CATEGORY_DEFAULT); }});
        UriRouterTask router = new UriRouterTask(true, "pro");
        router.setContext(app);
        router.run();
        InitDataHolder.INSTANCE.getConfig().setRetrofit(FetchManager.getInstance().createClient(server.url("/pay").toString()));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void await(BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The channel sends the user back to the app through one of its return routes. */
    private void channelReturns(Activity from, String path) {
        HelloRouter.open(from, path);
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(from).getNextStartedActivity();
        Robolectric.buildActivity(classOf(back), back).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theSignHelperSignsThroughTheChannelAndSucceedsOnItsReturn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SignHelperActivity.Companion.start(host, "ALIPAY", SIGN_URL, "", new SignHelperActivity.CallBack() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFail(int code, String msg) {
                results.add("fail:" + msg);
            }
        }, null, null);
        SignHelperActivity helper = Robolectric.buildActivity(SignHelperActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(SIGN_URL, shadowOf(helper).getNextStartedActivity().getDataString());

        channelReturns(helper, "/zhima/apso/success");
        assertEquals(List.of("success"), results);
        assertTrue(helper.isFinishing());
    }

    @Test
    public void theSignHelperRecreatedMidwayStillReportsTheReturn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SignHelperActivity.Companion.start(host, "ALIPAY", SIGN_URL, "", new SignHelperActivity.CallBack() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFail(int code, String msg) {
                results.add("fail:" + msg);
            }
        }, null, null);
        org.robolectric.android.controller.ActivityController<SignHelperActivity> helper =
                Robolectric.buildActivity(SignHelperActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        assertEquals(SIGN_URL, shadowOf(helper.get()).getNextStartedActivity().getDataString());
        helper.recreate();
        assertEquals(SIGN_URL, shadowOf(helper.get()).getNextStartedActivity().getDataString());

        channelReturns(helper.get(), "/zhima/apso/success");
        assertEquals(List.of("success"), results);
    }

    @Test
    public void aCancelledSignWithoutPasswordReportsFailureToThePage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SignAndGrantActivity.start(host, SIGN_URL, new SignAndGrantActivity.Callback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailure(int code, String message) {
                results.add(code + ":" + message);
            }
        });
        SignAndGrantActivity page = Robolectric.buildActivity(SignAndGrantActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(SIGN_URL, shadowOf(page).getNextStartedActivity().getDataString());

        channelReturns(page, "/zhima/apso/cancel");
        assertEquals(List.of("-1:签约已取消"), results);
        assertTrue(page.isFinishing());
    }

    /** A page for the sign-and-grant caller, which records what its callback hears. */
    private org.robolectric.android.controller.ActivityController<SignAndGrantActivity> signAndGrant() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SignAndGrantActivity.start(host, SIGN_URL, new SignAndGrantActivity.Callback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailure(int code, String message) {
                results.add(code + ":" + message);
            }
        });
        org.robolectric.android.controller.ActivityController<SignAndGrantActivity> page =
                Robolectric.buildActivity(SignAndGrantActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        assertEquals(SIGN_URL, shadowOf(page.get()).getNextStartedActivity().getDataString());
        return page;
    }

    @Test
    public void leavingTheSignPageWithoutAReturnReportsTheCancel() {
        signAndGrant().pause().stop().destroy();
        assertEquals(List.of("-1:签约已取消"), results);
    }

    @Test
    public void aSignPageRecreatedMidwayReportsTheChannelsReturn() {
        org.robolectric.android.controller.ActivityController<SignAndGrantActivity> page = signAndGrant();
        page.recreate();
        assertEquals(SIGN_URL, shadowOf(page.get()).getNextStartedActivity().getDataString());

        channelReturns(page.get(), "/zhima/apso/success");
        assertEquals(List.of("success"), results);
    }

    @Test
    public void theBalanceSignAsksTheGatewayForItsPageAndEndsOnTheBalanceReturn() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"signUrl\":\"https://pay.example/balance/sign\"}}"));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rentapp://rentapp.example/platform_pay/sign?type=balance&signStr="
                + Uri.encode("{\"actionOrigin\":\"rent\"}")));
        PlatformSignUrlActivity page = Robolectric.buildActivity(PlatformSignUrlActivity.class, link).setup().get();
        List<Intent> started = new ArrayList<>();
        await(() -> {
            Intent next = shadowOf(page).getNextStartedActivity();
            if (next != null) started.add(next);
            return !started.isEmpty();
        });
        assertTrue(server.takeRequest().getBody().readUtf8().contains("com.alphapay.facade.settleBalanceSign"));
        assertEquals(CommonBaseWebActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals("https://pay.example/balance/sign", started.get(0).getStringExtra("url"));

        channelReturns(page, "/settlebalance/sign/success");
        assertEquals("签约成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePaySchemePageLoadsItsLinkAndTellsTheCallerWhenItCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PaySchemeWebActivity.start(host, "https://pay.example/scheme", "签约", () -> results.add("closed"));
        org.robolectric.android.controller.ActivityController<PaySchemeWebActivity> page =
                Robolectric.buildActivity(PaySchemeWebActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        WebView webView = page.get().getWebView();
        assertEquals("https://pay.example/scheme", shadowOf(webView).getLastLoadedUrl());
        assertEquals(List.of(), results);

        page.pause().stop().destroy();
        assertEquals(List.of("closed"), results);
    }
}
