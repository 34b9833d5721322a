/*
 * Cycling-route overlay. drawRoute builds one polyline from the start point through each step's
 * polyline points to the end point, puts a marker at each step's first point, adds the endpoint
 * markers and hands the line to the base addPolyline. applyStyle must run before any step is
 * added, because it creates the polylineOptions that addStepPolyline appends to; drawRoute calls
 * it first. Line style comes from WalkOverlayStyleManager and is overridden by styleParams when
 * that is set. The second constructor passes no map and instead builds a circle around the end
 * point.
 */
package com.cytavel.mapbundle.overlay;

import android.content.Context;

import cn.com.zrent.app.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

import java.util.List;

/**
 * 骑行途经点图层类。
 */
public class RideRouteOverlay extends RouteOverlay {

    /**
     * Source of the steps drawn by drawRoute; if it is null, the step lookup throws inside the try
     * and nothing is drawn.
     */
    public RidePath ridePath;

    /**
     * Null until applyStyle runs; each applyStyle call builds a fresh instance, so points from an
     * earlier drawRoute are not reused.
     */
    public PolylineOptions polylineOptions;
    /**
     * If left null, applyStyle fills it with the base default icon; an icon set beforehand is
     * kept.
     */
    public BitmapDescriptor markerIcon = null;

    /**
     * 路线图层构造函数
     *
     * @param context  activity 上下文对象。
     * @param aMap     地图对象。
     * @param ridePath 骑行路线规划中的一个方案。
     * @param start    路线起点。
     * @param end      路线终点。
     */
    public RideRouteOverlay(Context context, AMap aMap, RidePath ridePath,
                            LatLonPoint start, LatLonPoint end) {
        // This constructor builds no circle; circleOptions is set only by the other constructor.
        super(context,aMap);
        this.ridePath = ridePath;
        this.startPoint = AMapServicesUtil.toLatLng(start);
        this.endPoint = AMapServicesUtil.toLatLng(end);
    }

    /**
     * 以终点为圆心、radius 为直径构建范围圆的构造函数
     */
    public RideRouteOverlay(Context context, RidePath mRidePath, LatLonPoint start, LatLonPoint end,double radius) {
            // This constructor passes a flag to the base constructor in place of a map.
            super(context,true);
            this.ridePath =  mRidePath;
            this.startPoint = AMapServicesUtil.toLatLng(start);
            this.endPoint = AMapServicesUtil.toLatLng(end);
            // The circle is centred on the end point with the radius halved: radius 500 gives a
            // 250-metre circle, filled and stroked with the two color resources.
            circleOptions = AMapServicesUtil.buildCircleOptions(this.endPoint,radius,context.getResources().getColor(R.color.color_15a_B1),context.getResources().getColor(R.color.color_100a_B1));
    }

    /**
     * 添加骑行节点的折线。
     *
     * @param rideStep RideStep
     */
    public final void addStepPolyline(RideStep rideStep) {
        // Appends every point of the step's polyline in order; polylineOptions must already exist
        // or this throws a NullPointerException.
        polylineOptions.addAll(AMapServicesUtil
                .toLatLngs(rideStep.getPolyline()));

    }

    /**
     * 为节点设置自定义图标
     *
     * @param rideStep
     * @param position
     */
    public final void addStepMarker(RideStep rideStep, LatLng position) {
        // The title shows the action and the road on two lines and the snippet holds the
        // instruction; visibility follows the base markersVisible flag and the icon is centred on
        // the point.
        super.addMarker(new MarkerOptions().position(position)
                .title("方向"
                        + ":"
                        + rideStep.getAction()  // 动作
                        + "\n道路:" + rideStep.getRoad()).snippet(rideStep.getInstruction())
                .visible(markersVisible).anchor(0.5f, 0.5f).icon(markerIcon));

    }

    public void drawRoute() {
        // Runs outside the try, so a failure while styling reaches the caller instead of being
        // swallowed.
        applyStyle();
        try {
            List<RideStep> rideSteps = ridePath.getSteps();
            // Point order is the start point, then each step's points in turn, then the end point.
            polylineOptions.add(startPoint);
            for (int i = 0; i < rideSteps.size(); i++) {
                RideStep rideStep = rideSteps.get(i);
                // Each step's marker sits on that step's first polyline point; an empty step
                // polyline throws here, and the catch abandons the rest of the drawing.
                LatLng latLng = AMapServicesUtil.toLatLng(rideStep.getPolyline().get(0));
                addStepMarker(rideStep, latLng);
                addStepPolyline(rideStep);
            }
            polylineOptions.add(endPoint);
            // Endpoint markers and the line are added only if every step succeeded; any exception
            // earlier skips both.
            addEndpointMarkers();
            addPolylineToMap();
        } catch (Throwable e) {
            // Failures are printed and not rethrown.
            e.printStackTrace();
        }
    }


//  ------------------------------------------ 样式和描绘 ------------------------------------------

    /**
     * 设置线条和标记点样式
     */
    public final void applyStyle() {
        // Replaces only a null icon, so an icon the caller set beforehand survives every
        // applyStyle call.
        if (markerIcon==null){
            markerIcon = getDefaultIcon();
        }
        polylineOptions=null;
        // Color, width and the texture flag come from the WalkOverlayStyleManager singleton, and
        // createPolylineOptions may override them with styleParams.
        polylineOptions = createPolylineOptions(
                WalkOverlayStyleManager.getInstance().getColor(),
                WalkOverlayStyleManager.getInstance().getWidth(),
                WalkOverlayStyleManager.getInstance().isUseTexture()
        );

    }

    /**
     * Applies the given color, width and texture flag, then, if styleParams is set, overrides
     * color and width with its values and applies its texture when enabled. A texture set from the
     * arguments is not removed when styleParams turns texture off.
     */
    public final PolylineOptions createPolylineOptions(int color, float width, boolean
            useTexture) {
        // Decoded on every call, whether or not useTexture is true.
        BitmapDescriptor texture =
                BitmapDescriptorFactory.fromResource(
                        WalkOverlayStyleManager.getInstance().getTextureResId());
        PolylineOptions polylineOptions = new PolylineOptions();
        if (useTexture) {
            polylineOptions.setCustomTexture(texture);
        }
        polylineOptions.color(color);
        polylineOptions.width(width);
        if (styleParams != null) {
            if (styleParams.isUseTexture()) {
                polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(styleParams.getTexture()));
            }
            polylineOptions.color(styleParams.getColor());
            polylineOptions.width(styleParams.getWidth());
        }
        return polylineOptions;
    }


    /**
     * Sends the current options to the base addPolyline; if applyStyle has never run, that call
     * receives null.
     */
    public final void addPolylineToMap() {
        addPolyline(polylineOptions);
    }

}
