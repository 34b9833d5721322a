package com.cytavel.userbundle.business.balancedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.abtest.core.config.HelloABTestConfig;
import com.cytavel.gateway.GatewayTestSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockWebServer;

/** The balance screen shows the server's amounts; withdrawal is offered only for a positive charge. */
@RunWith(RobolectricTestRunner.class)
public class BalanceDetailActivityTest {
    private MockWebServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.setDispatcher(GatewayTestSetup.answers(answers, null));
        GatewayTestSetup.start(app, server);
        CytaVelAbTest.init(app, new HelloABTestConfig());
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private BalanceDetailActivity open(String chargeAmount) throws Exception {
        answers.put("user.account.getBalanceDetail", "{\"code\":0,\"data\":{\"accountBalance\":\"12.50\","
                + "\"chargeAmount\":\"" + chargeAmount + "\",\"giveAmount\":\"2.50\",\"showWithdraw\":true,"
                + "\"errorMsgList\":[\"提现维护中\"]}}");
        BalanceDetailActivity activity = Robolectric.buildActivity(BalanceDetailActivity.class).setup().get();
        TextView balance = activity.findViewById(R.id.tv_balance);
        GatewayTestSetup.idleUntil(() -> "12.50".contentEquals(balance.getText()));
        return activity;
    }

    @Test
    public void showsTheBalanceAndOffersWithdrawal() throws Exception {
        BalanceDetailActivity activity = open("10.00");
        assertEquals("10.00", ((TextView) activity.findViewById(R.id.tv_balance_recharge)).getText().toString());
        assertEquals("2.50", ((TextView) activity.findViewById(R.id.tv_balance_gift)).getText().toString());
        View withdraw = activity.findViewById(R.id.tv_withdraw);
        assertEquals(View.VISIBLE, withdraw.getVisibility());
        assertTrue(withdraw.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notice_rl).getVisibility());
    }

    @Test
    public void aZeroChargeCannotBeWithdrawn() throws Exception {
        BalanceDetailActivity activity = open("0");
        assertFalse(activity.findViewById(R.id.tv_withdraw).isEnabled());
    }
}
