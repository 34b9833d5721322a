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


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The vehicle-video upload page: the video goes to OSS with the server's token, the check is asked
 * again while it is still running, and its outcome opens the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class CertLoadingActivityTest {
    private MockWebServer server;
    private final List<RecordedRequest> puts = new CopyOnWriteArrayList<>();
    private final AtomicInteger checks = new AtomicInteger();
    private volatile String finalCheck = "{\"status\":1}";

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    if ("PUT".equals(request.getMethod())) {
                        puts.add(request);
                        return new MockResponse().setHeader("ETag", "\"e1\"");
                    }
                    JSONObject body = new JSONObject(request.getBody().clone().readUtf8());
                    String action = body.getString("action");
                    if ("taxi.safe.getVideoOssToken".equals(action)) {
                        return new MockResponse().setBody(new JSONObject().put("code", 0).put("data", new JSONObject()
                                .put("accessKeyId", "ak").put("accessKeySecret", "sk").put("securityToken", "st")
                                .put("expiration", System.currentTimeMillis() + 3_600_000L)
                                .put("endpoint", server.url("/").toString()).put("bucketName", "cert")).toString());
                    }
                    if ("taxi.safe.checkCarCert".equals(action)) {
                        String data = checks.incrementAndGet() == 1 ? "{\"status\":0}" : finalCheck;
                        return new MockResponse().setBody("{\"code\":0,\"data\":" + data + "}");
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
        GatewayTestSetup.stop(server);
    }

    private Intent upload() throws Exception {
        File video = File.createTempFile("car", ".mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        CertLoadingActivity page = Robolectric.buildActivity(CertLoadingActivity.class, new Intent()
                .putExtra("bizscene", "car").putExtra("filePath", video.getPath())
                .putExtra("plateNum", "A12345").putExtra("intervalTime", 0L)).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(page).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(CertResultActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void uploadedVideoThatPassesItsCheckOpensASuccessfulResult() throws Exception {
        Intent result = upload();
        assertTrue(result.getBooleanExtra("success", false));
        assertEquals(1, puts.size());
        assertEquals("/cert/car/g1/" + puts.get(0).getPath().substring(puts.get(0).getPath().lastIndexOf('/') + 1),
                puts.get(0).getPath());
        assertTrue(puts.get(0).getHeader("Authorization").startsWith("OSS ak:"));
        assertEquals(2, checks.get());
    }

    @Test
    public void aFailedCheckOpensTheResultWithItsCode() throws Exception {
        finalCheck = "{\"status\":2,\"code\":\"301\",\"msg\":\"plate unreadable\"}";
        Intent result = upload();
        assertFalse(result.getBooleanExtra("success", true));
        assertEquals("301", result.getStringExtra("code"));
        assertEquals("plate unreadable", result.getStringExtra("message"));
    }
}
