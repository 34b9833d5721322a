/*
 * Second driving-route overlay with the same constructor, bounds and cleanup logic as the plain
 * driving overlay, but with its marker list in markers3. It adds public lists of textures and
 * colors and a colorIndex; like the other style fields, this class only initializes them and never
 * reads them. The constructor needs non-null start and end points, while the waypoint list may be
 * null or empty.
 */
package com.cytavel.mapbundle.overlay;

import android.content.Context;
import android.graphics.Color;

import cn.com.zrent.app.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线规划图层类。
 */
public class HitchDrivingRouteOverlay extends RouteOverlay {

    public DrivePath drivePath;
    public List<LatLonPoint> throughPointList;
    /**
     * Markers owned by this overlay; clear removes each one from the map and then empties the
     * list.
     */
    public List<Marker> markers3 = new ArrayList<Marker>();
    public boolean visible = true;
    public boolean showNodeMarkers = true;
    public float lineWidth = 40f;     // 宽度
    public int lineColor = Color.parseColor("#08BB5C");   // 绿色
    public boolean nodeIconVisible = true;
    /**
     * Decoded from the drawable at construction time, whether or not useTexture is ever set.
     */
    public BitmapDescriptor lineTexture = BitmapDescriptorFactory.fromResource(R.drawable.map_line);  // 线的纹理
    public boolean useTexture = false;     // 线是否包含绘制纹理
    /**
     * Both lists start empty and colorIndex starts at 0; nothing in this class fills or indexes
     * them.
     */
    public List<BitmapDescriptor> textures = new ArrayList<>();
    public List<Integer> colors = new ArrayList<>();
    public int colorIndex = 0;
    /**
     * Holds the same context that is passed to the base constructor.
     */
    public Context context3;

    /**
     * 路线图层构造函数
     *
     * @param context   activity 上下文对象。
     * @param aMap      地图对象。
     * @param drivePath 驾车路线规划中的一个方案。
     * @param start     路线起点。
     * @param end       路线终点。
     */
    public HitchDrivingRouteOverlay(Context context, AMap aMap, DrivePath
            drivePath, LatLonPoint start, LatLonPoint end,
                                    List<LatLonPoint> throughPointList) {
        super(context,aMap);
        context3=context;
        // Sets the base map field again to the aMap already handed to super.
        map = aMap;
        this.drivePath = drivePath;
        // Both endpoints must be non-null, because toLatLng reads their latitude and longitude.
        this.startPoint = AMapServicesUtil.toLatLng(start);
        this.endPoint = AMapServicesUtil.toLatLng(end);
        // Stored as is; a null or empty list only narrows the bounds to start and end.
        this.throughPointList = throughPointList;
    }

    @Override
    public LatLngBounds buildBounds() {
        // Example: start (22, 113), end (23, 114) and one waypoint (24, 112) give southwest (22,
        // 112) and northeast (24, 114).
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(new LatLng(startPoint.latitude, startPoint.longitude));
        b.include(new LatLng(endPoint.latitude, endPoint.longitude));
        if (this.throughPointList != null && this.throughPointList.size() > 0) {
            for (int i = 0; i < this.throughPointList.size(); i++) {
                b.include(new LatLng(this.throughPointList.get(i).getLatitude(),
                        this.throughPointList.get(i).getLongitude()));
            }
        }
        return b.build();
    }

    /**
     * 去掉DriveLineOverlay上的线段和标记。
     * <p>
     */
    @Override
    public void clear() {
        try {
            // If the base cleanup throws, control jumps to the catch and the markers in markers3
            // stay in the list.
            super.clear();
            if (markers3 != null && markers3.size() > 0) {
                for (int i = 0; i < markers3.size(); i++) {
                    Marker item = markers3.get(i);
                    item.remove();
                }
                // Emptied only after every marker has been removed, so a failing remove leaves the
                // whole list in place.
                markers3.clear();

            }
        } catch (Throwable e) {
            // Errors are printed and not rethrown, so callers always get a normal return from
            // clear.
            e.printStackTrace();
        }


    }
}
