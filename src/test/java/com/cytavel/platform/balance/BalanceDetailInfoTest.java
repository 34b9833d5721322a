package com.cytavel.platform.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.platform.balance.activity.BalanceDetailInfoActivity;
import com.cytavel.platform.balance.activity.BillDetailInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.zrent.app.R;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class BalanceDetailInfoTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        GatewayTestSetup.startWithoutLogin(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private Activity open(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BalanceDetailInfoActivity.class)
                .setData(Uri.parse("rentapp://rentapp.example/balance_detail_info/v2?" + query));
        return Robolectric.buildActivity(BalanceDetailInfoActivity.class, intent).setup().get();
    }

    @Test
    public void theDetailIsLoadedAndShownInItsCard() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"code\":0,\"data\":{\"dslUrl\":\"https://static.example/detail.json\",\"amount\":\"8.00\"}}"));
        Activity activity = open("guid=g-1&applyNo=A-7&direction=1&fromPage=wallet");
        ViewGroup magic = activity.findViewById(R.id.magic_view);
        GatewayTestSetup.idleUntil(() -> magic.getChildCount() > 0);
        boolean shown = false;
        for (int i = 0; i < magic.getChildCount(); i++) {
            shown |= ((TextView) magic.getChildAt(i)).getText().toString().equals("amount: 8.00");
        }
        assertTrue(shown);
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("user.account.getBalanceDetailInfo") && body.contains("A-7"));
    }

    @Test
    public void aBillDetailIsLoadedByItsTradeNumber() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"code\":0,\"data\":{\"dslUrl\":\"https://static.example/bill.json\",\"fee\":\"1.20\"}}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillDetailInfoActivity.class)
                .setData(Uri.parse("rentapp://rentapp.example/bill_detail_info/v2?fundTradeNo=T-9"));
        Activity activity = Robolectric.buildActivity(BillDetailInfoActivity.class, intent).setup().get();
        ViewGroup magic = activity.findViewById(R.id.magic_view);
        GatewayTestSetup.idleUntil(() -> magic.getChildCount() > 0);
        boolean shown = false;
        for (int i = 0; i < magic.getChildCount(); i++) {
            shown |= ((TextView) magic.getChildAt(i)).getText().toString().equals("fee: 1.20");
        }
        assertTrue(shown);
        assertTrue(server.takeRequest().getBody().readUtf8().contains("T-9"));
    }

    @Test
    public void aServerErrorShowsTheRetryState() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"busy\"}"));
        Activity activity = open("guid=g-1&applyNo=A-7&direction=1");
        GatewayTestSetup.idleUntil(() -> activity.findViewById(R.id.state_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.state_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.magic_view).getVisibility());
    }

    @Test
    public void aLinkWithoutItsRecordClosesThePage() {
        assertTrue(open("applyNo=A-7&direction=1").isFinishing());
        assertEquals(0, server.getRequestCount());
    }
}
