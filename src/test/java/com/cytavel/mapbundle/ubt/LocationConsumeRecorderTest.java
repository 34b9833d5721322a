package com.cytavel.mapbundle.ubt;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.cytavel.mapbundle.util.LocationABUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Location use counts: same-key counts merge, and going to the background writes them to Room. */
@RunWith(RobolectricTestRunner.class)
public class LocationConsumeRecorderTest {

    private static LocationCountEntity count(String page, double n, long start, long end) {
        return new LocationCountEntity(0, LocationConsumeBusLine.HITCH, "poi", page, n, start, end,
                LocationConsumeType.ONCE, LocationManagerType.AMAP);
    }

    /** Room refuses the main thread. */
    private static <T> T offMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        return task.get();
    }

    @Test
    public void countsOfOneKeyMergeAndAreSavedWhenTheAppGoesToTheBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        LocationABUtils.recordEnable = true;
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();

        LocationConsumeRecorder.INSTANCE.recordCount(Arrays.asList(
                count("map", 2, 100, 200), count("map", 3, 50, 150), count("search", 1, 10, 20)));
        page.pause().stop();

        LocationCountDao dao = LocationConsumeDatabase.Companion.getInstance(app).locationCountDao();
        for (int i = 0; i < 150 && offMain(dao::getCount) < 2; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        List<LocationCountEntity> rows = offMain(() -> dao.getFirstN(10));
        assertEquals(2, rows.size());
        LocationCountEntity map = "map".equals(rows.get(0).getPageId()) ? rows.get(0) : rows.get(1);
        assertEquals(5.0, map.getCount(), 1e-9);
        assertEquals(50L, map.getStartTimestamp());
        assertEquals(200L, map.getEndTimestamp());
    }
}
