package com.cytavel.userbundle.business.login.accountexception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.LoginChangeMobileActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Binding a new phone to a found account: a code to the new number, then the rebind logs in. */
@RunWith(RobolectricTestRunner.class)
public class LoginChangeMobileActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        GatewayTestSetup.startWithoutLogin(app, server);
        DBAccessor.getInstance().getUserAccessor().clearLoginInfo();
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private LoginChangeMobileActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("key_login_change_mobile_face_auth_order_id", "face-1");
        bundle.putString("key_login_change_mobile_user_phone", "13800000000");
        bundle.putInt("key_login_change_mobile_login_type", 1);
        LoginChangeMobileActivity.start(host, bundle);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(LoginChangeMobileActivity.class, started).setup().get();
    }

    private JSONObject nextBody() throws Exception {
        RecordedRequest request = null;
        for (int i = 0; i < 150 && request == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            request = server.takeRequest(20, TimeUnit.MILLISECONDS);
        }
        return new JSONObject(request.getBody().readUtf8());
    }

    @Test
    public void aCodeToTheNewPhoneRebindsAndKeepsTheLogin() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"isOk\":true}}"));
        server.enqueue(new MockResponse().setBody(
                "{\"code\":0,\"data\":{\"guid\":\"u-9\",\"token\":\"tk-9\",\"key\":\"k-9\",\"ticket\":\"tc-9\",\"mobile\":\"13912345678\"}}"));
        for (int i = 0; i < 5; i++) server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        LoginChangeMobileActivity activity = open();
        EditText phone = activity.findViewById(cn.com.zrent.app.R.id.mobilePhoneEdt);
        TextView codeButton = activity.findViewById(cn.com.zrent.app.R.id.mobileCodeTv);
        phone.setText("13912345678");
        assertTrue(codeButton.isEnabled());
        codeButton.performClick();

        JSONObject send = nextBody();
        assertEquals("user.account.sendCodeV2", send.getString("action"));
        assertEquals("13912345678", send.getString("mobile"));
        GatewayTestSetup.idleUntil(() -> !codeButton.isEnabled());
        assertFalse(codeButton.isEnabled());

        ((EditText) activity.findViewById(cn.com.zrent.app.R.id.mobileCodeEdt)).setText("1234");
        activity.findViewById(cn.com.zrent.app.R.id.confirmTv).performClick();
        JSONObject rebind = nextBody();
        assertEquals("user.retrieve.rebindMobile", rebind.getString("action"));
        assertEquals("13912345678", rebind.getString("mobile"));
        assertEquals("13800000000", rebind.getString("oldMobile"));
        assertEquals("1234", rebind.getString("code"));
        assertEquals("face-1", rebind.getString("faceOrderId"));

        GatewayTestSetup.idleUntil(() -> "u-9".equals(DBAccessor.getInstance().getUserAccessor().getUserGuid()));
        assertEquals("u-9", DBAccessor.getInstance().getUserAccessor().getUserGuid());
        assertEquals("tk-9", DBAccessor.getInstance().getUserAccessor().getUserToken());
    }

    @Test
    public void aShortPhoneIsRefusedWithoutARequest() {
        LoginChangeMobileActivity activity = open();
        EditText phone = activity.findViewById(cn.com.zrent.app.R.id.mobilePhoneEdt);
        TextView codeButton = activity.findViewById(cn.com.zrent.app.R.id.mobileCodeTv);
        phone.setText("1391234");
        assertFalse(codeButton.isEnabled());
        codeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(cn.com.zrent.app.R.string.msg_phone_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }
}
