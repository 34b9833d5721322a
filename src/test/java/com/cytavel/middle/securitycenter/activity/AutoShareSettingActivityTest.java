package com.cytavel.middle.securitycenter.activity;

import com.cytavel.gateway.GatewayTestSetup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.view.SwitchButton;
import com.cytavel.middle.securitycenter.util.AesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The trip auto-share settings: the loaded settings show, and sharing can only be switched on once
 * an emergency contact exists (else the add-contact tip shows and nothing is sent).
 */
@RunWith(RobolectricTestRunner.class)
public class AutoShareSettingActivityTest {
    private MockWebServer server;
    private final List<JSONObject> seen = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        answers.put("taxi.safe.getAutoShare", "{\"code\":0,\"data\":{\"crossStatus\":0,\"innerStatus\":1,"
                + "\"innerStartTime\":\"22:00\",\"innerEndTime\":\"05:00\"}}");
        contacts("[]");
        server.setDispatcher(GatewayTestSetup.answers(answers, seen));
        GatewayTestSetup.start(app, server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private void contacts(String list) throws Exception {
        answers.put("taxi.safe.queryEmergencyContact",
                new JSONObject().put("code", 0).put("data", AesUtils.INSTANCE.aesEncrypt(list)).toString());
    }

    @Test
    public void withoutContactsSwitchingOnShowsTheTipAndSendsNothing() throws Exception {
        AutoShareSettingActivity page = Robolectric.buildActivity(AutoShareSettingActivity.class,
                new Intent().putExtra("journey_type", 2)).setup().get();
        TextView innerTime = page.findViewById(cn.com.zrent.app.R.id.tvInnerTime);
        GatewayTestSetup.idleUntil(() -> innerTime.getText().length() > 0 && server.getRequestCount() >= 2);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(cn.com.zrent.app.R.string.sc_order_share_time_tomorrow, "22:00", "05:00"),
                innerTime.getText().toString());
        assertEquals(View.GONE, page.findViewById(cn.com.zrent.app.R.id.rlCross).getVisibility());

        SwitchButton cross = page.findViewById(cn.com.zrent.app.R.id.switchCross);
        cross.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cross.isChecked());
        assertNotNull(page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.cytavel.middle.securitycenter.dialog.AddContactsTipsDialog)
                .findFirst().orElse(null));
        assertTrue(GatewayTestSetup.sent(seen, "taxi.safe.updateAutoShare").isEmpty());
    }

    @Test
    public void withAContactSwitchingCrossSharingOnSendsTheWholeDay() throws Exception {
        contacts("[{\"name\":\"Ann\",\"phone\":\"1\"}]");
        AutoShareSettingActivity page = Robolectric.buildActivity(AutoShareSettingActivity.class,
                new Intent().putExtra("journey_type", 2)).setup().get();
        TextView innerTime = page.findViewById(cn.com.zrent.app.R.id.tvInnerTime);
        GatewayTestSetup.idleUntil(() -> innerTime.getText().length() > 0 && server.getRequestCount() >= 2);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        SwitchButton cross = page.findViewById(cn.com.zrent.app.R.id.switchCross);
        cross.setChecked(true);
        GatewayTestSetup.idleUntil(() -> !GatewayTestSetup.sent(seen, "taxi.safe.updateAutoShare").isEmpty());
        List<JSONObject> updates = GatewayTestSetup.sent(seen, "taxi.safe.updateAutoShare");
        assertEquals(1, updates.size());
        JSONObject sent = updates.get(0);
        assertEquals(2, sent.getInt("journeyType"));
        assertEquals(0, sent.getInt("inner"));
        assertEquals(1, sent.getInt("status"));
        assertEquals("00:00", sent.getString("startTime"));
        assertEquals("24:00", sent.getString("endTime"));
        assertEquals(View.VISIBLE, page.findViewById(cn.com.zrent.app.R.id.rlCross).getVisibility());
    }
}
