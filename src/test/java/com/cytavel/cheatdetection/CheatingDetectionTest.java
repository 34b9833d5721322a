package com.cytavel.cheatdetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import com.cytavel.atlas.application.task.asyn.CheatingDetectionTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The startup task runs the emulator and virtual-app checks; a mock location is told to the listener. */
@RunWith(RobolectricTestRunner.class)
public class CheatingDetectionTest {

    @Test
    public void theStartupChecksSeeThisEmulatorAndAMockLocation() {
        Application app = RuntimeEnvironment.getApplication();
        CheatingDetection.instance = null;
        CheatingDetectionTask task = new CheatingDetectionTask(null);
        task.setContext(app);
        task.run();

        CheatingDetection detection = CheatingDetection.getInstance();
        assertTrue(detection.detectEmulator().getSuspectCount() >= 4);
        assertEquals(app.getFilesDir().getPath(), detection.getVirtualDetectInfo().getPrivatePath());
        assertFalse(detection.getVirtualDetectInfo().isPrivatePathAbnormal());
        // the checks were called from the test runner's classes, which the app does not trust
        assertTrue(detection.getVirtualDetectInfo().isStackTraceAbnormal());

        List<String> told = new ArrayList<>();
        detection.setMockLocationListener(() -> told.add("mock"));
        Location real = new Location("gps");
        assertFalse(detection.checkMockLocation(real));
        Location mock = new Location("gps");
        mock.setMock(true);
        assertTrue(detection.checkMockLocation(mock));
        assertEquals(List.of("mock"), told);
    }
}
