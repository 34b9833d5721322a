package com.cytavel.userbundle.business.login.wechatlogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.startup.TaskDispatcher;
import com.cytavel.userbundle.business.login.VerificationCodeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;

/** After a WeChat sign-in without a phone: the bind page sends a code to the typed phone and the code logs in with WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ThirdBindPhoneActivityTest {

    private final MockWebServer server = new MockWebServer();
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.setDispatcher(GatewayTestSetup.answers(Map.of(
                "user.auth.checkWeChatSms", "{\"code\":0,\"data\":{\"verificationResult\":true}}",
                "user.auth.appWechatLogin", "{\"code\":0,\"data\":{\"guid\":\"u-7\",\"token\":\"tk-7\","
                        + "\"key\":\"k-7\",\"ticket\":\"tc-7\"}}"), requests));
        GatewayTestSetup.start(app, server);
        DBAccessor.getInstance().getUserAccessor().clearLoginInfo();
        // As the start does; login requests read the application from it.
        TaskDispatcher.createInstance(app, true);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private JSONObject request(String action) {
        return GatewayTestSetup.sent(requests, action).get(0);
    }

    @Test
    public void aCodeToTheTypedPhoneLogsInWithTheWeChatToken() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("wechatInfoToken", "wx-1");
        bundle.putInt("from", 7);
        ThirdBindPhoneActivity.start(host, bundle);
        ThirdBindPhoneActivity bind = Robolectric.buildActivity(ThirdBindPhoneActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        ((EditText) bind.findViewById(cn.com.zrent.app.R.id.mobile_phone_edt)).setText("13700137000");
        bind.findViewById(cn.com.zrent.app.R.id.normal_bind_tv).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        GatewayTestSetup.idleUntil(() -> {
            ShadowActivity.IntentForResult next = shadowOf(bind).getNextStartedActivityForResult();
            if (next != null && VerificationCodeActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        assertEquals("wx-1", request("user.auth.checkWeChatSms").getString("carrierToken"));
        assertEquals("13700137000", request("user.account.sendCodeV3").getString("mobile"));
        Intent intent = started[0].intent;
        assertEquals(VerificationCodeActivity.class.getName(), intent.getComponent().getClassName());

        VerificationCodeActivity code = Robolectric.buildActivity(VerificationCodeActivity.class, intent).setup().get();
        code.onInputFinished("5678");
        GatewayTestSetup.idleUntil(() -> "tk-7".equals(DBAccessor.getInstance().getUserAccessor().getUserToken()));
        JSONObject login = request("user.auth.appWechatLogin");
        assertEquals("wx-1", login.getString("wechatInfoToken"));
        assertEquals("5678", login.getString("code"));
        assertEquals("u-7", DBAccessor.getInstance().getUserAccessor().getUserGuid());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
