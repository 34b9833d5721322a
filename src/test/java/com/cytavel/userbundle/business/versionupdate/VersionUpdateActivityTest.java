package com.cytavel.userbundle.business.versionupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.dbbundle.DBHelper;
import com.cytavel.versionupdate.HelloAppUpdate;
import com.cytavel.versionupdate.init.config.AppUpdateConfig;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The home screen's version check: a newer version opens the update screen with its notes, and the
 * same offer is not shown a second time.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateActivityTest {
    private static final String CHECK = "{\"code\":0,\"data\":{\"isHasUpdate\":true,\"appVersion\":\"9.9.9\","
            + "\"desc\":\"notes\",\"needRemind\":1,\"updateType\":1,\"url\":\"https://example.test/app.apk\"}}";
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.start();
        DBHelper.init(app);
        AppUpdateConfig config = new AppUpdateConfig();
        config.setCheckUrl(server.url("/api").toString());
        HelloAppUpdate.INSTANCE.init(app, config);
        // A prompt that the app's own start opened in an earlier test is not on screen here.
        com.cytavel.versionupdate.module.manager.UpdateManager.Companion.promptClosed();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void aNewVersionIsOfferedOnce() throws Exception {
        server.enqueue(new MockResponse().setBody(CHECK));
        VersionUpdateActivity.checkUpdate(app, false);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VersionUpdateActivity.class.getName(), intent.getComponent().getClassName());

        VersionUpdateActivity activity = Robolectric.buildActivity(VersionUpdateActivity.class, intent).setup().get();
        assertEquals("notes", ((TextView) activity.findViewById(R.id.version_msg_tv)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_version_close).getVisibility());
        activity.findViewById(R.id.view_version_close).performClick();
        assertTrue(activity.isFinishing());

        server.enqueue(new MockResponse().setBody(CHECK));
        VersionUpdateActivity.checkUpdate(app, false);
        waitFor(() -> server.getRequestCount() == 2);
        waitFor(() -> false);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theDownloadedPackageIsHandedToTheInstallerThroughTheFileProvider() throws Exception {
        // FileProvider keeps the folders it read in an earlier test, whose files are gone.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        String check = CHECK.replace("https://example.test/app.apk", server.url("/app.apk").toString());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().startsWith("/app.apk")) {
                    return new MockResponse().setBody(check);
                }
                return "HEAD".equals(request.getMethod()) ? new MockResponse().setHeader("Content-Length", 2048)
                        : new MockResponse().setBody(new Buffer().write(new byte[2048]));
            }
        });
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The user's own check: shown even when this version was offered before.
        VersionUpdateActivity.checkUpdate(app, true);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<VersionUpdateActivity> page = Robolectric.buildActivity(VersionUpdateActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();

        page.get().findViewById(R.id.version_update_tv).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
        // The update screen closes (finish ends the prompt), so that a later check prompts again.
        page.get().finish();
        page.pause().stop().destroy();
    }
}
