package com.cytavel.userbundle.business.userinfoverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.router.HelloRouter;
import com.cytavel.user.service.services.account.check.IUserAccountCheckService;
import com.cytavel.user.service.services.account.check.listener.AccountCheckIdCardListener;
import com.cytavel.user.service.services.account.check.listener.IAccountCheckPhoneListener;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.UserIdCardVerifyActivity;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.listener.AccountCheckIdCardCallBackUtil;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.UserPhoneVerifyActivity;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.listener.AccountCheckPhoneCallbackUtil;
import com.cytavel.userbundle.remote.service.account.check.UserAccountCheckServiceImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;

/** The phone check that the account check service starts: an SMS code, then the code screen. */
@RunWith(RobolectricTestRunner.class)
public class UserPhoneVerifyActivityTest {
    private MockWebServer server;
    private final List<String> outcome = new ArrayList<>();
    private final List<JSONObject> sent = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        answers.put("user.account.sendCodeV2", "{\"code\":0,\"data\":{\"isOk\":true}}");
        answers.put("user.account.checkPhoneCode", "{\"code\":1,\"msg\":\"wrong code\"}");
        server.setDispatcher(GatewayTestSetup.answers(answers, sent));
        GatewayTestSetup.start(app, server);
    }

    @After
    public void tearDown() throws Exception {
        AccountCheckPhoneCallbackUtil.clearListener();
        AccountCheckIdCardCallBackUtil.clearListener();
        GatewayTestSetup.stop(server);
    }

    @Test
    public void theCodeSentToThePhoneIsCheckedAndReported() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The service's interface is empty in the files: its registered implementation is what callers hold.
        ((UserAccountCheckServiceImpl) HelloRouter.getService(IUserAccountCheckService.class)).startCheckPhone(host, "13800000000", new IAccountCheckPhoneListener() {
            @Override
            public void onSuccess() {
                outcome.add("success");
            }

            @Override
            public void onFail() {
                outcome.add("fail");
            }
        });
        GatewayTestSetup.idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(UserPhoneVerifyActivity.class.getName(), opened.getComponent().getClassName());

        UserPhoneVerifyActivity activity = Robolectric.buildActivity(UserPhoneVerifyActivity.class, opened).setup().get();
        assertFalse(activity.resendTv.isEnabled());
        activity.onInputFinished("9999");
        GatewayTestSetup.idleUntil(() -> GatewayTestSetup.sent(sent, "user.account.checkPhoneCode").size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        answers.put("user.account.checkPhoneCode", "{\"code\":0}");
        activity.onInputFinished("1234");
        GatewayTestSetup.idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("[success]", outcome.toString());
        assertEquals("13800000000", sent.get(sent.size() - 1).getString("mobile"));
    }

    @Test
    public void leavingTheIdCardCheckByBackCancelsIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ((UserAccountCheckServiceImpl) HelloRouter.getService(IUserAccountCheckService.class)).startCheckIdCard(host, "张三", new AccountCheckIdCardListener() {
            @Override
            public void onStart() {
                outcome.add("start");
            }

            @Override
            public void onCancel() {
                outcome.add("cancel");
            }
        });
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(UserIdCardVerifyActivity.class.getName(), opened.getComponent().getClassName());

        UserIdCardVerifyActivity activity = Robolectric.buildActivity(UserIdCardVerifyActivity.class, opened).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("[cancel]", outcome.toString());
    }
}
