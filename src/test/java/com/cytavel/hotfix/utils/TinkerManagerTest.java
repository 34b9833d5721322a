package com.cytavel.hotfix.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.publicbundle.sp.SPHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hotfix crash guard that startup protection reads: the flag stored by HotFixAction decides
 * whether the patch crash handler is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class TinkerManagerTest {

    @Test
    public void hotfixCrashFlagFollowsStoredValue() {
        Application app = RuntimeEnvironment.getApplication();
        SPHandle.getInstance(app).putBoolean("hotfix_crash", false);
        assertFalse(TinkerManager.isHotfixCrashed(app));
        SPHandle.getInstance(app).putBoolean("hotfix_crash", true);
        assertTrue(TinkerManager.isHotfixCrashed(app));
    }
}
