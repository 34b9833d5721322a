package com.cytavel.atlas.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.atlas.application.task.permission.UMTask;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService;

import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home page finds this callback among its permission services; "all permissions allowed"
 * starts analytics, once privacy is agreed.
 */
@RunWith(RobolectricTestRunner.class)
public class HomepagePermissionCallbackTest {

    @Before
    public void setUp() {
        // what the Application's start does first
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void allPermissionsAllowedStartsAnalyticsAfterPrivacyConsent() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        UMTask.Companion.setInitialized(false);
        new UMTask(app).run();
        assertFalse(UMTask.Companion.getInitialized());

        PrivacyUtils.agreePrivacy(app);
        HomepagePermissionCallback service = null;
        for (IHomepagePermissionService each : HelloRouter.getServices(IHomepagePermissionService.class)) {
            if (each instanceof HomepagePermissionCallback) {
                service = (HomepagePermissionCallback) each;
            }
        }
        service.onAllHomePermissionAllowed(app);
        long end = System.currentTimeMillis() + 5000;
        while (!UMTask.Companion.getInitialized() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(UMTask.Companion.getInitialized());
    }
}
