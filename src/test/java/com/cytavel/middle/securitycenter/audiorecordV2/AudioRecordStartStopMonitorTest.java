package com.cytavel.middle.securitycenter.audiorecordV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.cytavel.atlas.application.task.LazyModuleTask;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.middle.securitycenter.SecurityCenterModule;
import com.cytavel.middle.securitycenter.audiorecordV2.monitor.OrderListMonitor;
import com.cytavel.middle.securitycenter.recording.runtime.RecordingRuntimeMonitor;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.ILazyModule;

import java.io.IOException;
import java.io.InputStream;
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

    /** A new process: a fresh copy of the class, as a restart loads it. */
    private static Class<?> loadedAfterRestart(Class<?> type) throws ClassNotFoundException {
        ClassLoader parent = type.getClassLoader();
        return new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith(type.getName())) {
                    return super.loadClass(name, resolve);
                }
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) {
                        return loaded;
                    }
                    try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                        byte[] bytes = in.readAllBytes();
                        return defineClass(name, bytes, 0, bytes.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        }.loadClass(type.getName());
    }

    @Test
    public void theRecordedOrdersAreKnownAgainAfterARestartAndClearedThen() throws Exception {
        RecordingRuntimeMonitor.INSTANCE.updateRecordOrders(app,
                Collections.singletonList(new RecordingRuntimeMonitor.RecordOrderModel("o-7", 30, 1, 1)),
                () -> Unit.INSTANCE, e -> Unit.INSTANCE);

        Class<?> restarted = loadedAfterRestart(RecordingRuntimeMonitor.class);
        Object monitor = restarted.getField("INSTANCE").get(null);
        assertEquals("[RecordOrderModel(orderGuid=o-7, orderStatus=30, roleType=1, sourceType=1)]",
                String.valueOf(restarted.getMethod("getRecordOrders").invoke(monitor)));
        restarted.getMethod("clearRecordOrders").invoke(monitor);
        assertNull(app.getSharedPreferences("sc_recording_runtime", Context.MODE_PRIVATE).getString("record_orders", null));
    }
}
