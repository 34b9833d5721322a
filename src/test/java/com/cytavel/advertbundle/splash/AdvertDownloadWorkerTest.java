package com.cytavel.advertbundle.splash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cytavel.advertbundle.splash.worker.AdvertDownloadWorker;
import com.cytavel.advertbundle.utils.AdUtil;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.publicbundle.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The splash download asks the start configuration for its ads, keeps the list, fetches the files
 * it lacks and deletes the files of ads no longer listed.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertDownloadWorkerTest {

    private MockWebServer server;
    private Application app;
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        app = RuntimeEnvironment.getApplication();
        GatewayTestSetup.startWithoutLogin(app, server);
        dir = new File(FileUtils.getFilePath(app, Environment.DIRECTORY_DCIM));
        for (File f : dir.listFiles()) f.delete();
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private ListenableWorker.Result run() {
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, null, null, null, null, null);
        return new AdvertDownloadWorker(app, params).doWork();
    }

    @Test
    public void fetchesMissingFilesAndDeletesStaleOnes() throws Exception {
        File stale = new File(dir, "old.png");
        new FileOutputStream(stale).close();
        File kept = new File(dir, "v1.mp4");
        Files.write(kept.toPath(), new byte[]{9});
        String img = server.url("/img.png").toString();
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"guideInfo\":["
                + "{\"contentId\":\"a1.png\",\"mediaType\":1,\"highQualityImgUrl\":\"" + img + "\"},"
                + "{\"contentId\":\"v1.mp4\",\"mediaType\":2,\"videoUrl\":\"" + img + "\"}]}}"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[]{1, 2, 3})));

        assertEquals(ListenableWorker.Result.success(), run());

        assertFalse(stale.exists());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dir, "a1.png").toPath()));
        // a file already there is not fetched again
        assertArrayEquals(new byte[]{9}, Files.readAllBytes(kept.toPath()));
        assertEquals(2, server.getRequestCount());
        assertTrue(app.getSharedPreferences(AdUtil.PREFERENCE, Context.MODE_PRIVATE)
                .getString(AdUtil.KEY_GUIDE_INFO, "").contains("a1.png"));
    }

    @Test
    public void aFailedAnswerKeepsTheFiles() throws Exception {
        File kept = new File(dir, "a1.png");
        new FileOutputStream(kept).close();
        server.enqueue(new MockResponse().setBody("{\"code\":5,\"msg\":\"busy\"}"));

        assertEquals(ListenableWorker.Result.success(), run());
        assertTrue(kept.exists());
        assertEquals(1, server.getRequestCount());
    }
}
