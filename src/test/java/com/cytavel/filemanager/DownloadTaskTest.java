package com.cytavel.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cytavel.filemanager.download.DownloadStatus;
import com.cytavel.filemanager.download.DownloadTask;
import com.cytavel.filemanager.download.database.DownloadDatabase;
import com.cytavel.filemanager.download.entity.DownloadInfo;
import com.cytavel.filemanager.download.entity.DownloadRequestInfo;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A download saves the file from its URL and keeps its progress, so that it can be resumed.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theFileIsSavedAndTheDownloadRecorded() throws Exception {
        String body = "0123456789abcdef";
        server.enqueue(new MockResponse().setHeader("Content-Length", body.length()).setHeader("Accept-Ranges", "bytes"));
        server.enqueue(new MockResponse().setBody(body));
        File target = new File(context.getCacheDir(), "update.apk");
        DownloadRequestInfo request = new DownloadRequestInfo(server.url("/app.apk").toString(), target.getPath(), "download.progress");

        DownloadTask task = new DownloadTask(context, request);

        assertTrue(task.download());
        assertEquals(body, new String(Files.readAllBytes(target.toPath())));
        DownloadInfo saved = DownloadDatabase.Companion.getInstance(context).downloadDao().query(request.getUniqueId());
        assertEquals(DownloadStatus.StatusComplete.getStatusCode(), saved.getStatusCode());
        assertEquals(body.length(), saved.getLocation());
    }

    @Test
    public void aResumedDownloadStartsOverWhenTheServerSendsTheWholeFile() throws Exception {
        String body = "0123456789abcdef";
        File target = new File(context.getCacheDir(), "resumed.apk");
        Files.write(target.toPath(), "01234567".getBytes());
        DownloadRequestInfo request = new DownloadRequestInfo(server.url("/resumed.apk").toString(), target.getPath(), "download.progress");
        DownloadDatabase.Companion.getInstance(context).downloadDao().save(new DownloadInfo(request.getUniqueId(),
                request.getDownloadUrl(), request.getTargetFile(), request.getAction(), body.length(), 8, false, 0, null));
        server.enqueue(new MockResponse().setBody(body));

        assertTrue(new DownloadTask(context, request).download());
        assertEquals(body, new String(Files.readAllBytes(target.toPath())));
        DownloadInfo saved = DownloadDatabase.Companion.getInstance(context).downloadDao().query(request.getUniqueId());
        assertEquals(DownloadStatus.StatusComplete.getStatusCode(), saved.getStatusCode());
    }

    @Test
    public void anErrorAnswerIsNotSavedAsTheFile() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Length", 16));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        File target = new File(context.getCacheDir(), "gone.apk");
        DownloadTask task = new DownloadTask(context,
                new DownloadRequestInfo(server.url("/gone.apk").toString(), target.getPath(), "download.progress"));

        assertFalse(task.download());
        assertEquals(DownloadStatus.StatusFail.getStatusCode(), task.getDownloadInfo().getStatusCode());
        assertFalse(target.exists());
    }

    @Test
    public void anUnknownSizeFailsBeforeAnyRequestForTheFile() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setResponseCode(404));
        File target = new File(context.getCacheDir(), "missing.apk");
        DownloadTask task = new DownloadTask(context,
                new DownloadRequestInfo(server.url("/missing.apk").toString(), target.getPath(), "download.progress"));

        assertFalse(task.download());
        assertEquals(DownloadStatus.StatusFail.getStatusCode(), task.getDownloadInfo().getStatusCode());
        assertFalse(target.exists());
    }
}
