package com.cytavel.allpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.cytavel.allpay.base.model.QueryOrderErrorTypes;
import com.cytavel.allpay.init.InitDataHolder;
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener;
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel;
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean;
import com.cytavel.gateway.FetchManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** A cashier pay: the order is made at the gateway, the channel app is opened, and the order's status decides. */
@RunWith(RobolectricTestRunner.class)
public class HelloAllPayTest {

    private final MockWebServer server = new MockWebServer();
    private ActivityController<Activity> controller;
    private Boolean paid;
    private int failCode;

    @Before
    public void setUp() {
        InitDataHolder.INSTANCE.getConfig().setRetrofit(FetchManager.getInstance().createClient(server.url("/pay").toString()));
        controller = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void pay(AllPayCoreModel model) throws Exception {
        HelloAllPay.pay(controller.get(), model, new AggregateResultListener() {
            @Override
            public void onSuccess() {
                paid = true;
            }

            @Override
            public void onFail(int code, String message) {
                paid = false;
                failCode = code;
            }
        });
        await();
    }

    private void await() throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (paid == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static AllPayCoreModel order() {
        AllPayCoreModel model = new AllPayCoreModel();
        OrderInfoBean bean = new OrderInfoBean();
        bean.setOrderGuid("O1");
        model.setOrderInfoBean(Collections.singletonList(bean));
        return model;
    }

    private void cashier(String payInfo) {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"businessTradeNo\":\"T1\",\"channelCode\":\"001\",\"payInfo\":\"" + payInfo + "\"}}"));
    }

    @Test
    public void paysThroughTheChannelAppAndTheOrderStatus() throws Exception {
        ComponentName wallet = new ComponentName("com.wallet.example", "Pay");
        shadowOf(controller.get().getPackageManager()).addActivityIfNotPresent(wallet);
        shadowOf(controller.get().getPackageManager()).addIntentFilterForActivity(wallet,
                new IntentFilter(Intent.ACTION_VIEW) {{ addDataScheme("walletpay"); addCategory(Intent.CATEGORY_DEFAULT); }});
        cashier("walletpay://pay?no=T1");
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"payStatus\":1}}"));
        pay(order());
        assertNull(paid);
        assertEquals("walletpay", shadowOf(controller.get()).getNextStartedActivity().getData().getScheme());

        controller.pause().resume();
        await();
        assertTrue(paid);
        assertTrue(server.takeRequest().getBody().readUtf8().contains("com.alphapay.facade.cashierPay"));
        assertTrue(server.takeRequest().getBody().readUtf8().contains("com.alphapay.facade.orderSingleQuery"));
    }

    @Test
    public void withoutTheChannelAppNothingIsPaid() throws Exception {
        cashier("walletpay://pay?no=T1");
        pay(order());
        assertEquals(false, paid);
        assertEquals(HelloAllPay.CODE_NO_CHANNEL_APP, failCode);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void anOrderThatStaysUnpaidFails() throws Exception {
        cashier("");
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"payStatus\":0}}"));
        }
        pay(order());
        assertEquals(false, paid);
        assertEquals(QueryOrderErrorTypes.ORDER_QUERY_ERROR.getErrorCode(), failCode);
    }

    @Test
    public void aPayWithoutOrdersIsRefused() throws Exception {
        pay(new AllPayCoreModel());
        assertEquals(HelloAllPay.CODE_PARAM_ERROR, failCode);
        assertEquals(0, server.getRequestCount());
    }
}
