package com.cytavel.userbundle.business.setinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.userbundle.business.identityinfo.UserIdentityInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** "My information": the profile and the real-name status from the server; a certified user opens the identity info. */
@RunWith(RobolectricTestRunner.class)
public class SetInfoActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.setDispatcher(GatewayTestSetup.answers(Map.of(
                "user.account.mineInfo", "{\"code\":0,\"data\":{\"nickName\":\"小明\",\"registerTime\":0}}",
                "user.certification.result", "{\"code\":0,\"data\":{\"status\":1}}"), null));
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
