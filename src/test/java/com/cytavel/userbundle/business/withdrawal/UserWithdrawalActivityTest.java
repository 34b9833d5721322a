package com.cytavel.userbundle.business.withdrawal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Withdrawing the balance: opened from the balance screen, sent to the first bound account. */
@RunWith(RobolectricTestRunner.class)
public class UserWithdrawalActivityTest {
    private MockWebServer server;
    private final Map<String, JSONObject> sent = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String data = "null";
                try {
                    JSONObject body = new JSONObject(request.getBody().readUtf8());
                    String action = body.optString("action");
                    sent.put(action, body);
                    switch (action) {
                        case "user.account.getBalanceDetail":
                            data = "{\"accountBalance\":\"12.50\",\"chargeAmount\":\"10.00\",\"showWithdraw\":true}";
                            break;
                        case "user.account.withdrawDetail.new":
                            data = "{\"maxAmount\":\"10.00\",\"giveAmount\":\"0\"}";
                            break;
                        case "user.wallet.checkAuthentication":
                            data = "{\"isAuthenticationFlag\":true,\"certificateType\":\"1\"}";
                            break;
                        case "user.wallet.bindChannelList":
                            data = "{\"payAccountList\":[{\"bindingCardType\":\"ALIPAY\",\"account\":\"a***@example.com\","
                                    + "\"unencryptedAccount\":\"a1@example.com\",\"guid\":\"acc-1\",\"name\":\"张三\"}]}";
                            break;
                        case "user.wallet.withdraw":
                            data = "{}";
                            break;
                        default:
                    }
                } catch (Exception ignored) {
                }
                return new MockResponse().setBody("{\"code\":0,\"data\":" + data + "}");
            }
        });
        GatewayTestSetup.start(app, server);
        CytaVelAbTest.init(app, new HelloABTestConfig());
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.cash_withdrawal_enable)).performClick();
        GatewayTestSetup.idleUntil(activity::isFinishing);

        JSONObject body = sent.get("user.wallet.withdraw");
        assertEquals(5.0, body.getDouble("amount"), 0.001);
        assertTrue(activity.isFinishing());
        assertEquals(CommitSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
