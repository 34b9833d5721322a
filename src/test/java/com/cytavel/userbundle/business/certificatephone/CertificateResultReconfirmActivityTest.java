package com.cytavel.userbundle.business.certificatephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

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
import okhttp3.mockwebserver.RecordedRequest;

/** The review screen for what was read from the ID card photos. */
@RunWith(RobolectricTestRunner.class)
public class CertificateResultReconfirmActivityTest {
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

    private CertificateResultReconfirmActivity open(String idNumber) {
        // The photo screen opens the review screen this way with what the card photos gave.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CertificateResultReconfirmActivity.launch(host, "front-key", "back-key", "张三", idNumber, "2030-01-01");
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertNotNull(started);
        return Robolectric.buildActivity(CertificateResultReconfirmActivity.class, started).setup().get();
    }

    private static void waitFor(MockWebServer server) throws Exception {
        for (int i = 0; i < 100 && server.getRequestCount() == 0; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void submitsTheCheckedCardAndClosesWithOk() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        CertificateResultReconfirmActivity activity = open("11010119900101123x");
        TextView submit = activity.findViewById(cn.com.zrent.app.R.id.confirm_submit_tv);
        assertTrue(submit.isEnabled());

        submit.performClick();
        waitFor(server);
        RecordedRequest sent = server.takeRequest(2, TimeUnit.SECONDS);
        JSONObject body = new JSONObject(sent.getBody().readUtf8());
        assertEquals("user.certification.confirmPhotoId", body.getString("action"));
        assertEquals("11010119900101123X", body.getString("idNumber"));
        assertEquals("front-key", body.getString("prosIdPhoto"));
        assertEquals("2030-01-01", body.getString("idValidityDate"));
        GatewayTestSetup.idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anIdNumberOfWrongLengthCannotBeSubmitted() {
        CertificateResultReconfirmActivity activity = open("1101011990");
        TextView submit = activity.findViewById(cn.com.zrent.app.R.id.confirm_submit_tv);
        assertFalse(submit.isEnabled());

        activity.idNumberEdit.setText("110101199001011234");
        assertTrue(submit.isEnabled());
        activity.nameEdit.setText("");
        assertFalse(submit.isEnabled());
    }
}
