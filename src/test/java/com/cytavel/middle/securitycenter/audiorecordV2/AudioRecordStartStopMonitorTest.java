package com.cytavel.middle.securitycenter.audiorecordV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.cytavel.atlas.application.task.LazyModuleTask;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.middle.securitycenter.SecurityCenterModule;
import com.cytavel.middle.securitycenter.audiorecordV2.monitor.OrderListMonitor;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.ILazyModule;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recording monitors from the app's start: the lazy start runs them, and the orders the server
 * lists start the recorder, an emptied list stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordStartStopMonitorTest {

    private final MockWebServer server = new MockWebServer();
    private final AtomicInteger orderPolls = new AtomicInteger();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getBody().clone().readUtf8().contains("taxi.safe.getRecordOrders")) {
                    String orders = orderPolls.incrementAndGet() == 1
                            ? "[{\"paxJourneyGuid\":\"o-5\",\"journeyStatus\":30,\"roleType\":1}]" : "[]";
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"recordPermitOrderList\":" + orders
                            + ",\"intervalSeconds\":1}}");
                }
                return new MockResponse().setBody("{\"code\":0,\"data\":null}");
            }
        });
        GatewayTestSetup.start(app, server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    @Test
    public void theLazyStartRunsTheMonitors() throws Exception {
        assertTrue(HelloRouter.getServices(ILazyModule.class).stream().anyMatch(m -> m instanceof SecurityCenterModule));
        new LazyModuleTask(app).run();

        Field initialized = AudioRecordStartStopMonitor.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        GatewayTestSetup.idleUntil(() -> {
            try {
                return initialized.getBoolean(AudioRecordStartStopMonitor.INSTANCE);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(initialized.getBoolean(AudioRecordStartStopMonitor.INSTANCE));
    }

    @Test
    public void listedOrdersStartTheRecorderAndAnEmptiedListStopsIt() throws Exception {
        OrderListMonitor monitor = new OrderListMonitor(1000L);
        monitor.setCallback(event -> {
            AudioRecordPreprocessor.INSTANCE.handleEvent(event);
            return Unit.INSTANCE;
        });
        monitor.startMonitoring();
        try {
            GatewayTestSetup.idleUntil(AudioRecordManager.INSTANCE::isRecording);
            assertTrue(AudioRecordManager.INSTANCE.isRecording());
            assertEquals(Collections.singletonList("o-5"), AudioRecordManager.INSTANCE.getRecordOrderIds());

            GatewayTestSetup.idleUntil(() -> orderPolls.get() >= 2 && !AudioRecordManager.INSTANCE.isRecording());
            assertFalse(AudioRecordManager.INSTANCE.isRecording());
        } finally {
            monitor.stopMonitoring();
        }
    }
}
