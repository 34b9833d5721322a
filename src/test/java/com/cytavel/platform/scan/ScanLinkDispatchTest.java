package com.cytavel.platform.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.cytavel.platform.balance.activity.BalanceDetailInfoActivity;
import com.cytavel.platform.scan.internal.autoscan.OpenLockActivity;
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper;
import com.cytavel.router.register.HelloRegisterConfig;
import com.cytavel.router.register.HelloRouterRegister;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A scanned platform link whose parameter names a registered scan type opens that type's page
 * with the code, and the scanner closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLinkDispatchTest {

    @Test
    public void aRegisteredScanTypeOpensItsPageWithTheCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanPlatformUrlHelper.INSTANCE.registerScanPath("balanceNo", "/balance_detail_info/v2");
        OpenLockActivity activity = Robolectric.buildActivity(OpenLockActivity.class).setup().get();
        HelloRouterRegister.INSTANCE.register(activity, new HelloRegisterConfig());

        activity.onResult(0, "https://scan.example/open?balanceNo=B-42");
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }

        assertEquals("finishing=" + activity.isFinishing(), BalanceDetailInfoActivity.class.getName(),
                next == null ? null : next.getComponent().getClassName());
        assertEquals("B-42", next.getStringExtra("code"));
        assertEquals("balanceNo", next.getStringExtra("type"));
        assertTrue(activity.isFinishing());
    }
}
