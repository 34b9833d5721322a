package com.cytavel.userbundle.business.setinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.userbundle.business.identityinfo.UserIdentityInfoActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** "My information": the profile and the real-name status from the server; a certified user opens the identity info. */
@RunWith(RobolectricTestRunner.class)
public class SetInfoActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    String action = new JSONObject(request.getBody().readUtf8()).optString("action");
                    if ("user.account.mineInfo".equals(action)) {
                        return new MockResponse().setBody("{\"code\":0,\"data\":{\"nickName\":\"小明\",\"registerTime\":0}}");
                    }
                    if ("user.certification.result".equals(action)) {
                        return new MockResponse().setBody("{\"code\":0,\"data\":{\"status\":1}}");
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
        GatewayTestSetup.stop(server);
    }

    @Test
    public void showsTheProfileAndOpensTheIdentityInfo() throws Exception {
        SetInfoActivity activity = Robolectric.buildActivity(SetInfoActivity.class).setup().get();
        TextView nickname = activity.findViewById(R.id.setinfo_nickname_tv);
        TextView autonym = activity.findViewById(R.id.setinfo_autonym_tv);
        GatewayTestSetup.idleUntil(() -> "小明".contentEquals(nickname.getText()) && autonym.getText().length() > 0);
        assertEquals("小明", nickname.getText().toString());
        assertEquals("已认证", autonym.getText().toString());

        activity.findViewById(R.id.setinfo_autonym_ll).performClick();
        assertEquals(UserIdentityInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
