package com.cytavel.middle.securitycenter.audiorecordV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.middle.securitycenter.db.AudioRecordDBHelperV2;
import com.cytavel.middle.securitycenter.db.AudioRecordEntityV2;
import com.cytavel.middle.securitycenter.entity.OrderDetail;
import com.cytavel.middle.securitycenter.entity.OrderListEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recorder as the monitors drive it: orders start it (one row per order and segment), a changed
 * list adds its new orders, a logout stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordPreprocessorTest {

    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        GatewayTestSetup.start(app, server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    @Test
    public void ordersStartRecordingWithARowPerOrderAndLogoutStopsIt() throws Exception {
        List<List<String>> started = new ArrayList<>();
        List<List<String>> stopped = new ArrayList<>();
        AudioListener listener = new AudioListener() {
            @Override
            public void onRecordStartV2(List<String> orderGuids) {
                started.add(orderGuids);
            }

            @Override
            public void onRecordStopV2(List<String> orderGuids) {
                stopped.add(orderGuids);
            }
        };
        AudioRecordManager.INSTANCE.addListener(listener);
        OrderListEntity orders = new OrderListEntity(Arrays.asList(new OrderDetail("o1", 20, 1), new OrderDetail("o2", 20, 2)));

        AudioRecordPreprocessor.INSTANCE.handleEvent(new AudioRecordEvent(1, 1, new AudioRecordOrderList(orders)));
        GatewayTestSetup.idleUntil(() -> !started.isEmpty());

        assertEquals(Arrays.asList("o1", "o2"), started.get(0));
        assertTrue(AudioRecordManager.INSTANCE.isRecording());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AudioRecordService.class.getName(), service.getComponent().getClassName());
        assertEquals(1, service.getIntExtra("record_action", -1));
        String path = AudioRecorder.INSTANCE.getCurrentFilePath();
        assertTrue(path, path.endsWith("_1.m4a"));
        GatewayTestSetup.idleUntil(() -> AudioRecordDBHelperV2.INSTANCE.getByFilePath(path).size() == 2);
        HashSet<String> rowOrders = new HashSet<>();
        for (AudioRecordEntityV2 row : AudioRecordDBHelperV2.INSTANCE.getByFilePath(path)) {
            rowOrders.add(row.getOrderId());
            assertEquals("g1", row.getUserId());
            assertEquals(0, row.getUploadStatus());
        }
        assertEquals(new HashSet<>(Arrays.asList("o1", "o2")), rowOrders);

        // A new list while recording adds rows for its new orders only, to the segment being recorded.
        OrderListEntity changed = new OrderListEntity(Arrays.asList(new OrderDetail("o2", 20, 2), new OrderDetail("o3", 20, 1)));
        AudioRecordPreprocessor.INSTANCE.handleEvent(new AudioRecordEvent(1, 1, new AudioRecordOrderList(changed)));
        GatewayTestSetup.idleUntil(() -> AudioRecordDBHelperV2.INSTANCE.getByFilePath(path).size() == 3);
        assertEquals(3, AudioRecordDBHelperV2.INSTANCE.getByFilePath(path).size());
        assertEquals(Arrays.asList("o2", "o3"), AudioRecordManager.INSTANCE.getRecordOrderIds());

        AudioRecordPreprocessor.INSTANCE.handleEvent(new AudioRecordEvent(3, 2, null));
        GatewayTestSetup.idleUntil(() -> !stopped.isEmpty());

        assertFalse(AudioRecordManager.INSTANCE.isRecording());
        assertEquals(2, shadowOf(app).getNextStartedService().getIntExtra("record_action", -1));
        AudioRecordManager.INSTANCE.removeListener(listener);
    }
}
