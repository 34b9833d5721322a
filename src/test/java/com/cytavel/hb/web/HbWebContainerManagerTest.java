package com.cytavel.hb.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.cytavel.atlas.config.OhoRealmConfig;
import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.hb.web.offline.HbWebOfflineModule;
import com.cytavel.hb.web.offline.entity.HbBizVersion;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The web container (router key "oho") installs a business's offline package, which the start's
 * check on the API host names, and serves its files.
 */
@RunWith(RobolectricTestRunner.class)
public class HbWebContainerManagerTest {

    private static MockWebServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    private static HbWebOfflineModule initializedOffline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HbWebContainerManager.INSTANCE.initialize(app, new HbWebContainerConfig.Builder(new HbWebContainerConfig.InfoProvider() {
            @Override
            public String getDynamicConfig() {
                return null;
            }
        }).build());
        return waitFor(() -> HbWebContainerManager.INSTANCE.offline());
    }

    private static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes("UTF-8"));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void servesAPageFromThePackageThatTheStartsCheckOnTheApiHostInstalls() throws Exception {
        HbWebContainerManagerSupport before = HbWebContainerManager.INSTANCE.getDelegate();
        try (MockWebServer api = new MockWebServer()) {
            EnvironmentManger.getInstance().setApiHost(api.url("/").toString());
            api.enqueue(new MockResponse().setBody("{\"data\":[{\"bizName\":\"rentweb\",\"version\":\"1.2.0\",\"url\":\""
                    + api.url("/rentweb.zip") + "\",\"md5\":\"\"}]}"));
            api.enqueue(new MockResponse().setBody(new Buffer().write(zip("index.html", "<p>rent</p>"))));
            // the start (main process) sets up a new container with the app's config
            HbWebContainerManager.INSTANCE.setDelegate(new HbWebContainerManagerImpl());
            OhoRealmConfig.INSTANCE.init(RuntimeEnvironment.getApplication());
            HbWebOfflineModule offline = waitFor(() -> HbWebContainerManager.INSTANCE.offline());
            assertNotNull(offline);

            assertEquals("1.2.0", waitFor(() -> offline.getBizVersion("rentweb")));
            RecordedRequest check = api.takeRequest();
            assertEquals("/realm/offline/check", check.getPath());
            JSONObject body = new JSONObject(check.getBody().readUtf8());
            assertEquals("rentapp", body.getString("appId"));
            assertEquals(EnvironmentManger.getInstance().getEnv(), body.getString("env"));
            WebResourceResponse response = HbWebContainerManager.INSTANCE.getWebResourceLoader()
                    .shouldInterceptRequest(null, request("https://m.rides.example/rentweb/index.html"));
            assertEquals("text/html", response.getMimeType());
            assertEquals("<p>rent</p>", new String(response.getData().readAllBytes(), "UTF-8"));
        } finally {
            EnvironmentManger.getInstance().setApiHost(null);
            HbWebContainerManager.INSTANCE.setDelegate(before);
        }
    }

    @Test
    public void aPackageWithTheWrongChecksumIsNotInstalled() throws Exception {
        HbWebOfflineModule offline = initializedOffline();
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip("index.html", "<p>x</p>"))));
        offline.installBizVersion(RuntimeEnvironment.getApplication(), false,
                new HbBizVersion("badweb", "1.0.0", server.url("/badweb.zip").toString(), "0123", "pro"));

        assertNull(waitFor(() -> offline.getBizVersion("badweb")));
    }
}
