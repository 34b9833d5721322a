package com.cytavel.allpay.base.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cytavel.allpay.init.InitDataHolder;
import com.cytavel.allpay.paycomponent.model.entity.PayResultData;
import com.cytavel.gateway.FetchManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The pay result page switch asks the gateway which result page to show for the paid trades. */
@RunWith(RobolectricTestRunner.class)
public class CheckPayResultPageSwitchHelperTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        InitDataHolder.INSTANCE.getConfig().setRetrofit(FetchManager.getInstance().createClient(server.url("/pay").toString()));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void query(ArrayList<String> tradeNos) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new CheckPayResultPageSwitchHelper(activity).queryPayResult(tradeNos,
                (PayResultData data) -> { results.add(data.getShowResultPage() + " " + data.getResultPageUrl()); return kotlin.Unit.INSTANCE; },
                (code, msg) -> { results.add(code + ":" + msg); return kotlin.Unit.INSTANCE; });
        long deadline = System.currentTimeMillis() + 10_000;
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void theSwitchNamesTheResultPageAndNoTradesFailAtOnce() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"showResultPage\":true,\"resultPageUrl\":\"https://pay.example/result\"}}"));
        ArrayList<String> tradeNos = new ArrayList<>(List.of("T1", "T2"));
        query(tradeNos);
        assertEquals(List.of("true https://pay.example/result"), results);
        String request = server.takeRequest().getBody().readUtf8();
        assertTrue(request, request.contains("com.alphapay.facade.getPayResultSwitch") && request.contains("T2"));

        results.clear();
        query(new ArrayList<>());
        assertEquals(List.of("-9999:"), results);
        assertEquals(1, server.getRequestCount());
    }
}
