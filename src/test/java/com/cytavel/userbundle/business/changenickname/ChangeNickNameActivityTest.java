package com.cytavel.userbundle.business.changenickname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cytavel.gateway.GatewayTestSetup;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Changing the nickname: sent to the server, handed back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class ChangeNickNameActivityTest {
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

    private ChangeNickNameActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChangeNickNameActivity.launchForResult(host, 7);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ChangeNickNameActivity.class, started).setup().get();
    }

    @Test
    public void theNewNicknameIsSentAndReturned() throws Exception {
        // the page first asks whether a security password is set (it is: no guide)
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":true}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        ChangeNickNameActivity activity = open();
        assertEquals("user.account.securityPswStatus", new JSONObject(
                server.takeRequest(2, TimeUnit.SECONDS).getBody().readUtf8()).getString("action"));
        EditText edit = activity.findViewById(cn.com.zrent.app.R.id.nickname_et);
        edit.setText("小明");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);

        JSONObject body = new JSONObject(server.takeRequest(2, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("user.account.changeNickName", body.getString("action"));
        assertEquals("小明", body.getString("nickName"));
        GatewayTestSetup.idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("小明", shadowOf(activity).getResultIntent().getStringExtra("nickname"));
    }

    @Test
    public void aNicknameIsCutToTwelveCharacters() {
        ChangeNickNameActivity activity = open();
        EditText edit = activity.findViewById(cn.com.zrent.app.R.id.nickname_et);
        edit.setText("一二三四五六七八九十一二三四");
        assertEquals(12, edit.getText().length());
    }
}
