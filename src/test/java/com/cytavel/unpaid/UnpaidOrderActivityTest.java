package com.cytavel.unpaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.allpay.init.InitDataHolder;
import com.cytavel.gateway.FetchManager;
import com.cytavel.unpaid.payresult.UnpaidPayResultManager;
import com.cytavel.user.service.services.order.unpaid.OnUnpaidPayListener;
import com.cytavel.userbundle.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The unpaid orders page: loads the orders and the channels, pays, and tells its subscribers how it ended. */
@RunWith(RobolectricTestRunner.class)
public class UnpaidOrderActivityTest {

    private final MockWebServer server = new MockWebServer();
    private Integer failCode;
    private String failMsg;
    private final OnUnpaidPayListener listener = new OnUnpaidPayListener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFail(int code, String msg) {
            failCode = code;
            failMsg = msg;
        }
    };

    @Before
    public void setUp() {
        InitDataHolder.INSTANCE.getConfig().setRetrofit(FetchManager.getInstance().createClient(server.url("/pay").toString()));
        UnpaidPayResultManager.getInstance().listeners.add(listener);
    }

    @After
    public void tearDown() throws Exception {
        UnpaidPayResultManager.getInstance().listeners.remove(listener);
        server.shutdown();
    }

    private static void await(BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private UnpaidOrderActivity open() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserUtils.showUnpaidOrderDialog(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        UnpaidOrderActivity page = Robolectric.buildActivity(UnpaidOrderActivity.class, started).setup().get();
        await(() -> server.getRequestCount() >= 2 && findText(page.getWindow().getDecorView(), "去支付") != null);
        return page;
    }

    @Test
    public void aFailedPayIsReportedWhenThePageCloses() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"businessType\":\"rent\",\"totalAmount\":\"15.00\","
                + "\"orders\":[{\"guid\":\"G1\",\"businessName\":\"租车\",\"amount\":\"10.00\"},{\"guid\":\"G2\",\"businessName\":\"租车\",\"amount\":\"5.00\"}]}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"payProjectGuid\":\"P1\",\"payChannels\":[{\"channelCode\":\"001\",\"payChannel\":\"支付宝\"}]}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"余额不足\"}"));
        UnpaidOrderActivity page = open();

        assertEquals("您有2笔未付订单", ((TextView) page.findViewById(cn.com.zrent.app.R.id.title_tv)).getText().toString());
        // the pay types list shows the channel the gateway offered
        assertNotNull(findText(page.getWindow().getDecorView(), "支付宝"));
        assertTrue(server.takeRequest().getBody().readUtf8().contains("com.alphapay.facade.unpaidOrderQuery"));
        assertTrue(server.takeRequest().getBody().readUtf8().contains("com.alphapay.facade.channelList"));

        findText(page.getWindow().getDecorView(), "去支付").performClick();
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        String order = server.takeRequest().getBody().readUtf8();
        assertTrue(order.contains("com.alphapay.facade.cashierPay"));
        assertTrue(order.contains("\"channelCode\":\"001\""));

        page.findViewById(cn.com.zrent.app.R.id.ivClose).performClick();
        assertEquals(500, failCode.intValue());
        assertEquals("余额不足", failMsg);
        assertTrue(page.isFinishing());
    }

    @Test
    public void withNoUnpaidOrderThePageCloses() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"orders\":[]}}"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserUtils.showUnpaidOrderDialog(host);
        UnpaidOrderActivity page = Robolectric.buildActivity(UnpaidOrderActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals(1, server.getRequestCount());
    }

    private static View findAny(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findAny(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void choosingACouponPricesTheOrderAgainAndOrdersIt() throws Exception {
        String order = "{\"guid\":\"G1\",\"businessName\":\"租车\",\"amount\":\"10.00\","
                + "\"products\":[{\"productId\":\"C1\",\"name\":\"骑行月卡\",\"purchasePrice\":\"3.00\"}]}";
        String channels = "{\"code\":0,\"data\":{\"payProjectGuid\":\"P1\",\"payChannels\":[{\"channelCode\":\"001\",\"payChannel\":\"支付宝\"}]}}";
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"businessType\":\"rent\",\"totalAmount\":\"10.00\",\"orders\":[" + order + "]}}"));
        server.enqueue(new MockResponse().setBody(channels));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"businessType\":\"rent\",\"totalAmount\":\"13.00\",\"orders\":["
                + order.replace("\"3.00\"", "\"3.00\",\"isSelect\":true") + "]}}"));
        server.enqueue(new MockResponse().setBody(channels));
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"余额不足\"}"));
        UnpaidOrderActivity page = open();
        View root = page.getWindow().getDecorView();
        assertNull(findAny(root, "¥13.00"));
        View coupon = findAny(root, "骑行月卡");
        while (coupon.getId() != cn.com.zrent.app.R.id.root_layer) {
            coupon = (View) coupon.getParent();
        }
        coupon.performClick();
        // the order comes back priced with the coupon
        await(() -> server.getRequestCount() >= 4 && findAny(root, "¥13.00") != null);
        assertNotNull(findAny(root, "¥13.00"));
        server.takeRequest();
        server.takeRequest();
        String again = server.takeRequest().getBody().readUtf8();
        assertTrue(again, again.contains("com.alphapay.facade.unpaidOrderQuery") && again.contains("\"C1\""));

        // the 13.00 asked for covers the order and the coupon, so both are in the order info
        findText(root, "去支付").performClick();
        await(() -> server.getRequestCount() >= 5);
        server.takeRequest();
        String pay = server.takeRequest().getBody().readUtf8();
        assertTrue(pay, pay.contains("\"amount\":\"13.00\"") && pay.contains("\"orderGuid\":\"G1\"")
                && pay.contains("\"orderGuid\":\"C1\"") && pay.contains("\"amount\":\"3.00\""));
    }
}
