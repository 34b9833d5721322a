package com.cytavel.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cytavel.atlas.application.task.asyn.DeviceInfoTask;
import com.cytavel.devicefingerprint.DeviceFingerprint;
import com.cytavel.deviceinfo.callback.GetOAIDCallback;
import com.cytavel.deviceinfo.util.SPHelper;
import com.cytavel.publicbundle.sp.SPHandle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The OAID is read only after privacy consent, a stored one wins; the fingerprint is made once. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<>();
    private final GetOAIDCallback callback = oaid -> answers.add(String.valueOf(oaid));

    @Test
    public void theOaidWaitsForConsentAndAStoredOneIsUsed() {
        DeviceInfoTask task = new DeviceInfoTask();
        task.setContext(app);
        task.run();
        DeviceInfoUtil.INSTANCE.loadOaid(app, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DeviceInfoUtil.INSTANCE.getInitialized());
        assertEquals(List.of("null"), answers);

        SPHandle.getInstance(app, "sp_hello_bike_app").putBoolean("sp_is_user_agree_privacy", true);
        SPHelper.INSTANCE.saveOaid(app, "oaid-7");
        DeviceInfoUtil.INSTANCE.setEnabledCache(true);
        DeviceInfoUtil.INSTANCE.loadOaid(app, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("null", "oaid-7"), answers);
        assertTrue(DeviceInfoUtil.INSTANCE.getFromCache());
        assertEquals("oaid-7", DeviceInfoUtil.INSTANCE.getOaidInfo().getOaid());
    }

    @Test
    public void theFingerprintIsMadeOnceAndKept() {
        DeviceFingerprint.cachedFingerprint = null;
        String first = DeviceFingerprint.getDeviceFingerprint(app).getFingerprint();
        assertFalse(first.isEmpty());
        assertSame(first, DeviceFingerprint.getDeviceFingerprint(app).getFingerprint());
    }
}
