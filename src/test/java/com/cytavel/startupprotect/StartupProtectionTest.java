package com.cytavel.startupprotect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.cytavel.startupprotect.protection.GroupEnum;
import com.cytavel.startupprotect.protection.StageEnum;
import com.cytavel.startupprotect.protection.StartupProtectionManager;
import com.cytavel.startupprotect.protection.StartupProtectionWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartupProtectionTest {
    private static void crashedStart(Application app) {
        StartupProtectionManager.INSTANCE.init(app);
        StartupProtectionWatcher.markCrashWatcher(GroupEnum.STARTUP, StageEnum.STARTUP);
        StartupProtectionManager.INSTANCE.markStartupCrash(System.currentTimeMillis(), new IllegalStateException("boom"));
    }

    @Test
    public void twoCrashedStartsInARowOfferTheFixPageAndAGoodStartClearsIt() {
        Application app = RuntimeEnvironment.getApplication();
        StartupProtectionManager.resetCount(true);

        crashedStart(app);
        crashedStart(app);
        StartupProtectionManager.INSTANCE.init(app);
        assertTrue(StartupProtectionManager.INSTANCE.isSafeMode());
        assertTrue(StartupProtectionManager.INSTANCE.needShowFixPage());

        StartupProtectionWatcher.markCrashWatcher(GroupEnum.STARTUP, StageEnum.STARTUP);
        StartupProtectionWatcher.closeCrashWatcher();
        StartupProtectionManager.INSTANCE.init(app);
        assertFalse(StartupProtectionManager.INSTANCE.needShowFixPage());
    }

    @Test
    public void crashOutsideTheWatchWindowIsNotCounted() {
        Application app = RuntimeEnvironment.getApplication();
        StartupProtectionManager.resetCount(true);
        StartupProtectionManager.INSTANCE.init(app);
        StartupProtectionWatcher.closeCrashWatcher();

        StartupProtectionManager.INSTANCE.markStartupCrash(1L, new IllegalStateException());
        StartupProtectionManager.INSTANCE.markStartupCrash(2L, new IllegalStateException());
        StartupProtectionManager.INSTANCE.init(app);

        assertFalse(StartupProtectionManager.INSTANCE.isSafeMode());
    }

    @Test
    public void clearCacheAndRestartAlsoClearsPreferencesTheProcessHasLoaded() {
        Application app = RuntimeEnvironment.getApplication();
        StartupProtectionManager.INSTANCE.init(app);
        app.getSharedPreferences("other", 0).edit().putString("k", "v").commit();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StartupProtectionManager.INSTANCE.clearCacheAndRestart(activity);

        assertNull(app.getSharedPreferences("other", 0).getString("k", null));
    }
}
