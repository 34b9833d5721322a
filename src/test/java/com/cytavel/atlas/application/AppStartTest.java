package com.cytavel.atlas.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.hellobikeatlas.AtlasStockApplication;
import com.cytavel.networking.http.core.Fetch;
import com.cytavel.startup.TaskDispatcher;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.userbundle.business.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The program's start: the manifest's Application builds the app delegate, whose startup tasks
 * set up the environment and the gateway client; then the launcher intent opens the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AtlasStockApplication.class)
public class AppStartTest {

    @Test
    public void applicationRunsItsStartupThenTheLauncherOpensTheHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AtlasStockApplication);
        assertSame(app, AtlasStockApplication.instance);
        assertSame(app, TaskDispatcher.getApplication());
        assertNotNull(EnvironmentManger.getInstance().getEnvTag());
        assertSame(app, Fetch.appContext);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        String screen = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        assertEquals(PortalActivity.class.getName(), screen);
        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class,
                launcher.setClassName(app, screen)).setup().get();
        assertFalse(portal.isFinishing());
    }

    @Test
    public void theUserModuleJoinedAtStartOpensTheLoginScreen() throws Exception {
        // the user module registers its actions from an asynchronous startup task
        for (int i = 0; i < 100 && ModuleManager.getNavigator("action.user.login") == null; i++) {
            Thread.sleep(50);
        }
        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class).setup().get();
        ModuleManager.start(portal, "action.user.login");
        Intent login = shadowOf(portal).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(LoginActivity.class, login).setup().get().isFinishing());
    }
}
