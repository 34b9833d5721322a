package com.cytavel.map.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.cytavel.map.model.base.HLLatLonPoint;
import com.cytavel.map.model.route.HLDriveRouteQuery;
import com.cytavel.map.model.route.HLDriveRouteResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** AMap route planning: a drive route is measured as driven, through its passed points. */
@RunWith(RobolectricTestRunner.class)
public class HLGDRouteManagerTest {

    private static HLDriveRouteResult drive(HLDriveRouteQuery query) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> HLGDRouteManager.INSTANCE.fetchDriveRoute(RuntimeEnvironment.getApplication(), query, c));
    }

    @Test
    public void driveRouteIsTimedAtDrivingSpeed() throws Exception {
        HLDriveRouteQuery query = new HLDriveRouteQuery();
        query.setFromPoint(new HLLatLonPoint(31.2304, 121.4737));
        query.setToPoint(new HLLatLonPoint(31.2400, 121.4900));
        query.getPassedPoints().add(new HLLatLonPoint(31.2350, 121.4800));

        HLDriveRouteResult result = drive(query);

        assertEquals(0, result.getErrorInfo().getErrorCode());
        // about 1.89 km through the passed point, driven at 10 m/s
        assertEquals(1890f, result.getDistance(), 30f);
        assertEquals(189, result.getDuration(), 1);
    }

    @Test
    public void driveRouteWithoutEndPointFails() throws Exception {
        HLDriveRouteQuery query = new HLDriveRouteQuery();
        query.setFromPoint(new HLLatLonPoint(31.2304, 121.4737));

        HLDriveRouteResult result = drive(query);

        assertNotEquals(0, result.getErrorInfo().getErrorCode());
        assertEquals("4", query.getStatus());
        assertEquals(0f, result.getDistance(), 0f);
    }
}
