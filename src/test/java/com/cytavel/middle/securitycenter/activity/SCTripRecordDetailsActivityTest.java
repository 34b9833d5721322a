package com.cytavel.middle.securitycenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.cytavel.bundlelibrary.business.view.SwitchButton;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager;
import com.cytavel.middle.securitycenter.audiorecordV2.AudioRecordManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The trip record details page: it shows its scene (1005), and switching it on, once the server
 * says recording is authorised and the microphone is granted, tells the server and records the
 * page's order.
 */
@RunWith(RobolectricTestRunner.class)
public class SCTripRecordDetailsActivityTest {
    private final MockWebServer server = new MockWebServer();
    private final List<JSONObject> submits = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    JSONObject body = new JSONObject(request.getBody().clone().readUtf8());
                    String action = body.getString("action");
                    if ("taxi.safe.getRecordAuthorize".equals(action) && "1005".equals(body.getString("sceneNo"))) {
                        return new MockResponse().setBody("{\"code\":0,\"data\":{\"visible\":true,\"title\":\"行程录音保护\","
                                + "\"subTitle\":\"全程加密\",\"urlDesc\":\"录音规则\",\"soundOpenStatus\":\"0\"}}");
                    }
                    if ("taxi.safe.getRecordStatus".equals(action)) {
                        return new MockResponse().setBody("{\"code\":0,\"data\":{\"soundAuthStatus\":\"1\"}}");
                    }
                    if ("taxi.safe.submitRecord".equals(action)) {
                        submits.add(body);
                        return new MockResponse().setBody("{\"code\":0,\"data\":true}");
                    }
                } catch (Exception ignored) {
                }
                return new MockResponse().setBody("{\"code\":500,\"msg\":\"unknown\"}");
            }
        });
        GatewayTestSetup.start(app, server);
    }

    @After
    public void tearDown() throws Exception {
        SCAudioManager.INSTANCE.stopRecord(app);
        GatewayTestSetup.idleUntil(() -> !AudioRecordManager.INSTANCE.isRecording());
        GatewayTestSetup.stop(server);
    }

    @Test
    public void switchingOnRecordsThePagesOrder() throws Exception {
        Intent intent = new Intent(app, SCTripRecordDetailsActivity.class)
                .putExtra("userType", 1).putExtra("orderGuid", "o-7").putExtra("orderStatus", 50);
        SCTripRecordDetailsActivity page = Robolectric.buildActivity(SCTripRecordDetailsActivity.class, intent).setup().get();
        TextView title = page.findViewById(cn.com.zrent.app.R.id.record_detail_title);
        GatewayTestSetup.idleUntil(() -> "行程录音保护".contentEquals(title.getText()));
        assertEquals("全程加密", ((TextView) page.findViewById(cn.com.zrent.app.R.id.record_detail_subtitle)).getText().toString());
        SwitchButton recordSwitch = page.findViewById(cn.com.zrent.app.R.id.record_detail_switch);
        assertFalse(recordSwitch.isChecked());

        recordSwitch.setChecked(true);
        GatewayTestSetup.idleUntil(SCAudioManager.INSTANCE::isRecording);

        assertTrue(SCAudioManager.INSTANCE.isRecording());
        assertEquals("o-7", SCAudioManager.INSTANCE.getRecordingOrderGuid());
        assertEquals(Collections.singletonList("o-7"), AudioRecordManager.INSTANCE.getRecordOrderIds());
        assertEquals(1, submits.size());
        assertEquals("1", submits.get(0).getString("status"));
        assertEquals("1005", submits.get(0).getString("sceneNo"));
        assertTrue(recordSwitch.isChecked());
    }
}
