package com.cytavel.userbundle.business.changemobile;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import cn.com.zrent.app.R;

import com.cytavel.gateway.GatewayTestSetup;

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

/** Changing the phone: the current number is checked first; a malformed new number is refused before any request. */
@RunWith(RobolectricTestRunner.class)
public class ChangeMobileActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        GatewayTestSetup.start(app, server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    @Test
    public void theCurrentNumberIsCheckedThenAMalformedNewOneRefused() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        ChangeMobileActivity activity = Robolectric.buildActivity(ChangeMobileActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.change_mobile_current_et)).setText("13800000000");
        activity.findViewById(R.id.change_mobile_next_tv).performClick();

        JSONObject body = new JSONObject(server.takeRequest(2, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("user.account.changeMobileValidate", body.getString("action"));
        View stepTwo = activity.findViewById(R.id.change_mobile_step_two_ll);
        GatewayTestSetup.idleUntil(() -> stepTwo.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, stepTwo.getVisibility());

        EditText newMobile = activity.findViewById(R.id.change_mobile_new_et);
        newMobile.setText("1380000");
        activity.findViewById(R.id.change_mobile_send_code_tv).performClick();
        assertEquals(activity.getString(R.string.msg_phone_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals("", newMobile.getText().toString());
        assertEquals(1, server.getRequestCount());
    }
}
