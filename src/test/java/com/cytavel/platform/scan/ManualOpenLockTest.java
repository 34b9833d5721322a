package com.cytavel.platform.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import cn.com.zrent.app.R;

import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manual entry page: a typed bike number is checked by the server; a passing bike offers the
 * open button, a failing one asks for the number again.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualOpenLockTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        GatewayTestSetup.startWithoutLogin(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private PlatformManualActivity typeNumber(String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        PlatformManualActivity activity = Robolectric.buildActivity(PlatformManualActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.inputEdit)).setText("8600123456");
        View info = activity.findViewById(R.id.info_open_lock);
        GatewayTestSetup.idleUntil(() -> server.getRequestCount() > 0 && info.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void aPassingBikeNumberOffersTheOpenButton() throws Exception {
        PlatformManualActivity activity = typeNumber("{\"code\":0,\"data\":{\"status\":true,\"bikeType\":1}}");
        assertTrue(server.takeRequest().getBody().readUtf8().contains("8600123456"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.openLockTv).getVisibility());
        assertEquals(2, activity.getLockState());
    }

    @Test
    public void aFailingBikeNumberAsksAgain() throws Exception {
        PlatformManualActivity activity = typeNumber("{\"code\":0,\"data\":{\"status\":false}}");
        assertEquals("编号输入错误，请重新输入",
                ((android.widget.TextView) activity.findViewById(R.id.info_open_lock)).getText().toString());
        assertEquals(1, activity.getLockState());
        assertEquals(View.GONE, activity.findViewById(R.id.openLockTv).getVisibility());
    }
}
