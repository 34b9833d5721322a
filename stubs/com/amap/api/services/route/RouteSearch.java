// Stand-in for the AMap search SDK (not served): with no routing service, a ride, walk or drive route
// is worked out from the query itself (a drive route's passed points and avoided areas are not
// used): one step along the straight line from start to end, its length by the haversine formula and
// its time at a ride (4 m/s), walking (1.2 m/s) or driving (10 m/s) speed. The answer comes to the
// listener on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
    static final double RIDE_SPEED = 4.0;
    static final double WALK_SPEED = 1.2;
    static final double DRIVE_SPEED = 10.0;

    public static final int DRIVING_SINGLE_DEFAULT = 0;

    private OnRouteSearchListener listener;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() { return from; }
        public LatLonPoint getTo() { return to; }
    }

    public static class RideRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public RideRouteQuery(FromAndTo fromAndTo) { this(fromAndTo, 0); }
        public RideRouteQuery(FromAndTo fromAndTo, int mode) { this.fromAndTo = fromAndTo; this.mode = mode; }
        public FromAndTo getFromAndTo() { return fromAndTo; }
        public int getMode() { return mode; }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo) { this(fromAndTo, 0); }
        public WalkRouteQuery(FromAndTo fromAndTo, int mode) { this.fromAndTo = fromAndTo; this.mode = mode; }
        public FromAndTo getFromAndTo() { return fromAndTo; }
        public int getMode() { return mode; }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() { return fromAndTo; }
        public int getMode() { return mode; }
    }

    public RouteSearch(Context context) throws AMapException {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static boolean valid(FromAndTo ft) {
        return ft != null && ft.getFrom() != null && ft.getTo() != null;
    }

    static <S extends RouteStep> S step(S s, FromAndTo ft, double metres, double speed) {
        List<LatLonPoint> line = new ArrayList<>();
        line.add(ft.getFrom().copy());
        line.add(ft.getTo().copy());
        s.setPolyline(line);
        s.setDistance((float) metres);
        s.setDuration((float) (metres / speed));
        s.setInstruction("");
        s.setRoad("");
        s.setAction("");
        return s;
    }

    public RideRouteResult calculateRideRoute(RideRouteQuery query) throws AMapException {
        if (query == null || !valid(query.getFromAndTo())) {
            throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        }
        FromAndTo ft = query.getFromAndTo();
        double metres = distance(ft.getFrom(), ft.getTo());
        RidePath path = new RidePath();
        path.getSteps().add(step(new RideStep(), ft, metres, RIDE_SPEED));
        path.setDistance((float) metres);
        path.setDuration(Math.round(metres / RIDE_SPEED));
        RideRouteResult r = new RideRouteResult();
        r.getPaths().add(path);
        r.setRideQuery(query);
        r.setStartPos(ft.getFrom());
        r.setTargetPos(ft.getTo());
        return r;
    }

    public WalkRouteResult calculateWalkRoute(WalkRouteQuery query) throws AMapException {
        if (query == null || !valid(query.getFromAndTo())) {
            throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        }
        FromAndTo ft = query.getFromAndTo();
        double metres = distance(ft.getFrom(), ft.getTo());
        WalkPath path = new WalkPath();
        path.getSteps().add(step(new WalkStep(), ft, metres, WALK_SPEED));
        path.setDistance((float) metres);
        path.setDuration(Math.round(metres / WALK_SPEED));
        WalkRouteResult r = new WalkRouteResult();
        r.getPaths().add(path);
        r.setWalkQuery(query);
        r.setStartPos(ft.getFrom());
        r.setTargetPos(ft.getTo());
        return r;
    }

    public DriveRouteResult calculateDriveRoute(DriveRouteQuery query) throws AMapException {
        if (query == null || !valid(query.getFromAndTo())) {
            throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        }
        FromAndTo ft = query.getFromAndTo();
        double metres = distance(ft.getFrom(), ft.getTo());
        DrivePath path = new DrivePath();
        path.getSteps().add(step(new DriveStep(), ft, metres, DRIVE_SPEED));
        path.setDistance((float) metres);
        path.setDuration(Math.round(metres / DRIVE_SPEED));
        DriveRouteResult r = new DriveRouteResult();
        r.getPaths().add(path);
        r.setStartPos(ft.getFrom());
        r.setTargetPos(ft.getTo());
        return r;
    }

    public void calculateRideRouteAsyn(final RideRouteQuery query) {
        RideRouteResult result = null;
        int code = AMapException.CODE_AMAP_SUCCESS;
        try {
            result = calculateRideRoute(query);
        } catch (AMapException e) {
            code = e.getErrorCode();
        }
        final RideRouteResult r = result;
        final int c = code;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRideRouteSearched(r, c);
        });
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        WalkRouteResult result = null;
        int code = AMapException.CODE_AMAP_SUCCESS;
        try {
            result = calculateWalkRoute(query);
        } catch (AMapException e) {
            code = e.getErrorCode();
        }
        final WalkRouteResult r = result;
        final int c = code;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onWalkRouteSearched(r, c);
        });
    }
}
