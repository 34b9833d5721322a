package com.cytavel.middle.securitycenter.activity;

import com.cytavel.gateway.GatewayTestSetup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cytavel.middle.securitycenter.SecurityCenterStarter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The recording-authorization page, opened by SecurityCenterStarter: without scene info it fetches
 * scene 1008, and "only agree" submits permission "0" once the box is ticked, closing with 1.
 */
@RunWith(RobolectricTestRunner.class)
public class SCRecordAuthActivityTest {
    private MockWebServer server;
    private final List<JSONObject> seen = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        answers.put("taxi.safe.getRecordAuthorize", "{\"code\":0,\"data\":{\"visible\":true,\"pageTitle\":\"录音授权\","
                + "\"urlDesc\":\"录音规则\",\"buttons\":[{\"type\":\"1\",\"label\":\"暂不\"},"
                + "{\"type\":\"3\",\"label\":\"仅授权\"}]}}");
        answers.put("taxi.safe.submitRecord", "{\"code\":0,\"data\":true}");
        server.setDispatcher(GatewayTestSetup.answers(answers, seen));
        GatewayTestSetup.start(app, server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    @Test
    public void onlyAgreeSubmitsOnceTickedAndClosesWithOne() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SecurityCenterStarter.INSTANCE.open(host, 4, "1008", 1, "o-1", null, null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SCRecordAuthActivity.class.getName(), started.intent.getComponent().getClassName());

        SCRecordAuthActivity page = Robolectric.buildActivity(SCRecordAuthActivity.class, started.intent).setup().get();
        TextView confirm = page.findViewById(cn.com.zrent.app.R.id.record_auth_confirm);
        TextView cancel = page.findViewById(cn.com.zrent.app.R.id.record_auth_cancel);
        GatewayTestSetup.idleUntil(() -> "仅授权".contentEquals(confirm.getText()));
        assertEquals("仅授权", confirm.getText().toString());
        assertEquals("1008", GatewayTestSetup.sent(seen, "taxi.safe.getRecordAuthorize").get(0).getString("sceneNo"));
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals("暂不", cancel.getText().toString());

        // Not ticked: only a toast, nothing is sent.
        confirm.performClick();
        assertEquals(page.getString(cn.com.zrent.app.R.string.sc_auth_unselected_toast), ShadowToast.getTextOfLatestToast());
        List<JSONObject> submits = GatewayTestSetup.sent(seen, "taxi.safe.submitRecord");
        assertTrue(submits.isEmpty());

        page.findViewById(cn.com.zrent.app.R.id.ivChooseCar).performClick();
        confirm.performClick();
        GatewayTestSetup.idleUntil(page::isFinishing);
        submits = GatewayTestSetup.sent(seen, "taxi.safe.submitRecord");
        assertEquals(1, submits.size());
        assertEquals("0", submits.get(0).getString("status"));
        assertEquals("1008", submits.get(0).getString("sceneNo"));
        assertEquals("o-1", submits.get(0).getString("orderGuid"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(1, shadowOf(page).getResultIntent().getIntExtra("resultAuth", -1));
    }

    @Test
    public void aSceneTheServerHidesClosesThePage() throws Exception {
        answers.put("taxi.safe.getRecordAuthorize", "{\"code\":0,\"data\":{\"visible\":false}}");
        SCRecordAuthActivity page = Robolectric.buildActivity(SCRecordAuthActivity.class,
                new Intent().putExtra("orderGuid", "o-2")).setup().get();
        GatewayTestSetup.idleUntil(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals(page.getString(cn.com.zrent.app.R.string.sc_record_audio_auth_given), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getResultIntent());
    }
}
