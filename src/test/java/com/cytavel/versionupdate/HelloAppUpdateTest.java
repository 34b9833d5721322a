package com.cytavel.versionupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cytavel.versionupdate.entity.UpdateError;
import com.cytavel.versionupdate.entity.UpdateInfo;
import com.cytavel.versionupdate.init.InitDataHolder;
import com.cytavel.versionupdate.init.config.AppUpdateConfig;
import com.cytavel.versionupdate.init.config.CustomUIConfig;
import com.cytavel.versionupdate.init.config.DefaultUpdateUIConfig;
import com.cytavel.versionupdate.view.activity.HelloVersionUpdateActivity;
import com.cytavel.versionupdate.view.fragment.UpdateDialogFragment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A version check that finds a newer version opens the update screen, whose button downloads the
 * package; a failed check reaches the failure listener.
 */
@RunWith(RobolectricTestRunner.class)
public class HelloAppUpdateTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.start();
        AppUpdateConfig config = new AppUpdateConfig();
        config.setCheckUrl(server.url("/api").toString());
        HelloAppUpdate.INSTANCE.init(app, config);
        // A prompt that the app's own start opened in an earlier test is not on screen here.
        com.cytavel.versionupdate.module.manager.UpdateManager.Companion.promptClosed();
        // Other tests' checks leave their UI configs in the holder.
        InitDataHolder.customUIConfig = new CustomUIConfig();
        InitDataHolder.defaultUpdateUIConfig = new DefaultUpdateUIConfig();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The prompt opens over the resumed activity: this test's, not one another test left.
        Robolectric.buildActivity(android.app.Activity.class).setup();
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
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aNewVersionIsShownAndDownloaded() throws Exception {
        String apk = "0123456789";
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"isHasUpdate\":true,\"appVersion\":\"9.9.9\","
                + "\"desc\":\"notes\",\"url\":\"" + server.url("/app.apk") + "\"}}"));
        server.enqueue(new MockResponse().setHeader("Content-Length", apk.length()).setHeader("Accept-Ranges", "bytes"));
        server.enqueue(new MockResponse().setBody(apk));

        HelloAppUpdate.INSTANCE.param("userId", "u1").update();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HelloVersionUpdateActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(server.takeRequest().getBody().readUtf8().contains("\"userId\":\"u1\""));

        ActivityController<HelloVersionUpdateActivity> controller = Robolectric.buildActivity(HelloVersionUpdateActivity.class, intent).setup();
        HelloVersionUpdateActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(cn.com.zrent.app.R.id.titleTv);
        assertTrue(title.getText().toString().contains("9.9.9"));

        activity.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(cn.com.zrent.app.R.id.confirmBtn).performClick();
        String install = app.getString(cn.com.zrent.app.R.string.app_update_str_install);
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UpdateDialogFragment && f.getView() != null)
                .anyMatch(f -> install.contentEquals(((TextView) f.requireView().findViewById(cn.com.zrent.app.R.id.confirmBtn)).getText())));

        // Once the screen is gone, a later check may prompt again.
        controller.pause().stop().destroy();
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"isHasUpdate\":true,\"appVersion\":\"9.9.9\"}}"));
        HelloAppUpdate.INSTANCE.update();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(HelloVersionUpdateActivity.class.getName(), again.getComponent().getClassName());
        Robolectric.buildActivity(HelloVersionUpdateActivity.class, again).setup().pause().stop().destroy();
    }

    @Test
    public void aFailedCheckReachesTheFailureListener() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"busy\"}"));
        AtomicReference<UpdateError> error = new AtomicReference<>();
        InitDataHolder.getAppConfig().setOnUpdateFailureListener(error::set);

        HelloAppUpdate.INSTANCE.update();

        waitFor(() -> error.get() != null);
        assertEquals(UpdateError.CHECK_NET_ERROR, error.get().getCode());
        assertNotNull(error.get().getMessage());
    }
}
