package com.cytavel.userbundle.business.withdrawal;

import static com.cytavel.userbundle.business.DialogTexts.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.abtest.core.config.HelloABTestConfig;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.userbundle.business.balancedetail.BalanceDetailActivity;
import com.cytavel.userbundle.business.commitsuccess.CommitSuccessActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;

/** Withdrawing the balance: opened from the balance screen, sent to the first bound account. */
@RunWith(RobolectricTestRunner.class)
public class UserWithdrawalActivityTest {
    private MockWebServer server;
    private final List<JSONObject> seen = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        Map<String, String> answers = new ConcurrentHashMap<>();
        answers.put("user.account.getBalanceDetail",
                "{\"code\":0,\"data\":{\"accountBalance\":\"12.50\",\"chargeAmount\":\"10.00\",\"showWithdraw\":true}}");
        answers.put("user.account.withdrawDetail.new", "{\"code\":0,\"data\":{\"maxAmount\":\"10.00\",\"giveAmount\":\"0\"}}");
        answers.put("user.wallet.checkAuthentication", "{\"code\":0,\"data\":{\"isAuthenticationFlag\":true,\"certificateType\":\"1\"}}");
        answers.put("user.wallet.bindChannelList", "{\"code\":0,\"data\":{\"payAccountList\":[{\"bindingCardType\":\"ALIPAY\","
                + "\"account\":\"a***@example.com\",\"unencryptedAccount\":\"a1@example.com\",\"guid\":\"acc-1\",\"name\":\"张三\"}]}}");
        answers.put("user.wallet.withdraw", "{\"code\":0,\"data\":{}}");
        server.setDispatcher(GatewayTestSetup.answers(answers, seen));
        GatewayTestSetup.start(app, server);
        CytaVelAbTest.init(app, new HelloABTestConfig());
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    @Test
    public void anAmountWithinTheBalanceIsWithdrawnToTheAccount() throws Exception {
        BalanceDetailActivity balance = Robolectric.buildActivity(BalanceDetailActivity.class).setup().get();
        View withdraw = balance.findViewById(R.id.tv_withdraw);
        GatewayTestSetup.idleUntil(withdraw::isEnabled);
        withdraw.performClick();
        GatewayTestSetup.idleUntil(() -> shadowOf(balance).peekNextStartedActivity() != null);
        Intent opened = shadowOf(balance).getNextStartedActivity();
        assertEquals(UserWithdrawalActivity.class.getName(), opened.getComponent().getClassName());

        UserWithdrawalActivity activity = Robolectric.buildActivity(UserWithdrawalActivity.class, opened).setup().get();
        TextView account = activity.findViewById(R.id.accountDescTv);
        GatewayTestSetup.idleUntil(() -> account.getText().length() > 0);
        ((TextView) activity.findViewById(R.id.withdrawNumEdit)).setText("5");
        activity.findViewById(R.id.withdrawTv).performClick();
        clickText(ShadowDialog.getLatestDialog(), activity.getString(R.string.cash_withdrawal_enable));
        GatewayTestSetup.idleUntil(activity::isFinishing);

        JSONObject body = GatewayTestSetup.sent(seen, "user.wallet.withdraw").get(0);
        assertEquals(5.0, body.getDouble("amount"), 0.001);
        assertTrue(activity.isFinishing());
        assertEquals(CommitSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
