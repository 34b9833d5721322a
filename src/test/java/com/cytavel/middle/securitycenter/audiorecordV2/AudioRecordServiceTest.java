package com.cytavel.middle.securitycenter.audiorecordV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

/** The recording keep-alive service: start puts it in the foreground, stop takes it out. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordServiceTest {

    @Test
    public void startAndStopActionsMoveTheServiceInAndOutOfTheForeground() throws Exception {
        ServiceInfo info = RuntimeEnvironment.getApplication().getPackageManager().getServiceInfo(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), AudioRecordService.class), 0);
        assertNotNull(info);

        ServiceController<AudioRecordService> controller = Robolectric.buildService(AudioRecordService.class,
                new Intent().putExtra("record_action", 1)).create().startCommand(0, 1);
        ShadowService shadow = shadowOf(controller.get());
        Notification notification = shadow.getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(202122, shadow.getLastForegroundNotificationId());
        assertEquals("行程录音中", notification.extras.getString(Notification.EXTRA_TITLE));

        controller.withIntent(new Intent().putExtra("record_action", 2)).startCommand(0, 2);
        assertTrue(shadow.isForegroundStopped());
        assertFalse(shadow.isStoppedBySelf());
    }
}
