package com.cytavel.ads.reporter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.cytavel.ads.dataservice.model.HBJumpConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An ad's app link opens the installed market that comes first in the priority list. */
@RunWith(RobolectricTestRunner.class)
public class OpenMarketHelperTest {

    private static void install(Application app, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void firstInstalledMarketInPriorityWins() {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.xiaomi.market");
        install(app, "com.bbk.appstore");
        OpenMarketHelper.INSTANCE.open(app, "com.example.ride", new HBJumpConfig("mimarket://details?id=com.example.ride", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.xiaomi.market", opened.getPackage());
        assertEquals("mimarket://details?id=com.example.ride", opened.getDataString());
    }
}
