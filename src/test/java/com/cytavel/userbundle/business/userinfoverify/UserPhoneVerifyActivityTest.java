package com.cytavel.userbundle.business.userinfoverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.router.HelloRouter;
import com.cytavel.user.service.services.account.check.IUserAccountCheckService;
import com.cytavel.user.service.services.account.check.listener.IAccountCheckPhoneListener;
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

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The phone check that the account check service starts: an SMS code, then the code screen. */
@RunWith(RobolectricTestRunner.class)
public class UserPhoneVerifyActivityTest {
    private MockWebServer server;
    private final List<String> outcome = new ArrayList<>();
    private final List<JSONObject> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    JSONObject body = new JSONObject(request.getBody().readUtf8());
                    sent.add(body);
                    switch (body.optString("action")) {
                        case "user.account.sendCodeV2":
                            return new MockResponse().setBody("{\"code\":0,\"data\":{\"isOk\":true}}");
                        case "user.account.checkPhoneCode":
                            return new MockResponse().setBody("1234".equals(body.optString("code"))
                                    ? "{\"code\":0}" : "{\"code\":1,\"msg\":\"wrong code\"}");
                        default:
                    }
                } catch (Exception ignored) {
                }
                return new MockResponse().setBody("{\"code\":0}");
            }
        });
        GatewayTestSetup.start(app, server);
    }

    @After
    public void tearDown() throws Exception {
        AccountCheckPhoneCallbackUtil.clearListener();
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
        GatewayTestSetup.idleUntil(() -> sent.size() >= 2 && !activity.isFinishing() && outcome.isEmpty()
                && "user.account.checkPhoneCode".equals(sent.get(sent.size() - 1).optString("action")));
        assertFalse(activity.isFinishing());

        activity.onInputFinished("1234");
        GatewayTestSetup.idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("[success]", outcome.toString());
        assertEquals("13800000000", sent.get(sent.size() - 1).getString("mobile"));
    }
}
