package com.cytavel.allpay.base.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cytavel.allpay.base.model.QueryOrderErrorTypes;
import com.cytavel.allpay.base.model.api.QueryOrderRequest;
import com.cytavel.allpay.init.InitDataHolder;
import com.cytavel.gateway.FetchManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class CheckOrderStatusHelperTest {

    private final MockWebServer server = new MockWebServer();
    private CheckOrderStatusHelper.QueryInfo succeeded;
    private Integer failedCode;
    private CheckOrderStatusHelper.QueryInfo failedInfo;

    @Before
    public void setUp() {
        InitDataHolder.INSTANCE.getConfig().setRetrofit(FetchManager.getInstance().createClient(server.url("/pay").toString()));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void poll(int retryCount) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new CheckOrderStatusHelper(new WeakReference<>(activity)).scheduleQuery("alipay", null, 100L, retryCount, 200L,
                new QueryOrderRequest(),
                info -> { succeeded = info; return kotlin.Unit.INSTANCE; },
                (code, msg, info) -> { failedCode = code; failedInfo = info; return kotlin.Unit.INSTANCE; });
        long deadline = System.currentTimeMillis() + 10_000;
        while (succeeded == null && failedCode == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void pollsUntilTheOrderIsPaid() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"payStatus\":0}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"payStatus\":1}}"));
        poll(3);
        assertEquals(2, succeeded.getAttemptCount());
        assertNull(failedCode);
        assertTrue(server.takeRequest().getBody().readUtf8().contains("com.alphapay.facade.orderSingleQuery"));
    }

    @Test
    public void givesUpAfterTheRetriesWhenStillUnpaid() throws Exception {
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"payStatus\":0}}"));
        }
        poll(2);
        assertEquals(QueryOrderErrorTypes.ORDER_QUERY_ERROR.getErrorCode(), failedCode.intValue());
        assertEquals(3, failedInfo.getAttemptCount());
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void stopsAtOnceWhenNotLoggedIn() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":103,\"msg\":\"token\"}"));
        poll(3);
        assertEquals(QueryOrderErrorTypes.NOT_LOGIN.getErrorCode(), failedCode.intValue());
        assertEquals(1, server.getRequestCount());
    }
}
