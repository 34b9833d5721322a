/*
 * Draws a walking route as one polyline running from the start point through every step's points
 * to the end point. It puts a marker at the first point of each step. Line style comes from
 * setLineStyle, the shared WalkOverlayStyleManager and the optional styleParams, in that order of
 * precedence. drawRoute is the entry point; it calls the other methods in a fixed order, then the
 * base class adds the endpoint markers and records the line.
 */
package com.cytavel.mapbundle.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.List;

public class WalkRouteOverlay extends RouteOverlay {
    public Context walkContext;

    public WalkPath walkPath;
    public BitmapDescriptor markerIcon = null;
    public PolylineOptions polylineOptions;
    /**
     * Starts at 40; setLineStyle replaces it.
     */
    public float lineWidth;
    /**
     * Zero means unset, so getLineColor falls back to the shared manager's color.
     */
    public int lineColor;

    public WalkRouteOverlay(Context context, AMap map, WalkPath walkPath,
                            LatLonPoint startPoint, LatLonPoint endPoint) {
        super(context, map);
        this.walkContext = context;
        this.walkPath = walkPath;
        this.lineWidth = 40.f;
        // The base class needs LatLng endpoints for markers and bounds, so the service points are
        // converted here.
        this.startPoint = AMapServicesUtil.toLatLng(startPoint);
        this.endPoint = AMapServicesUtil.toLatLng(endPoint);
    }

    /**
     * Any exception, such as a step with an empty polyline, stops drawing at that point; step
     * markers already added stay on the map, but the line and endpoint markers are not added.
     */
    public void drawRoute() {
        preparePolyline();
        try {
            List<WalkStep> walkPaths = walkPath.getSteps();
            // The start point goes in first and the end point last, so the line links the exact
            // endpoints to the step geometry.
            polylineOptions.add(startPoint);
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            int size = walkPaths.size();
            for (int i = 0; i < size; i++) {
                WalkStep walkStep = walkPaths.get(i);
                LatLng temp = AMapServicesUtil
                        .toLatLng(walkStep.getPolyline().get(0));
                // The marker sits at the step's first point, and the step's points are then
                // appended in order, keeping the line continuous.
                addStepMarker(walkStep, temp);
                addStepPolyline(walkStep);
                b.include(temp);
            }
            polylineOptions.add(endPoint);
            addEndpointMarkers();
            addPolylineToMap();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void addStepPolyline(WalkStep walkstep) {
        polylineOptions.addAll(AMapServicesUtil.toLatLngs(walkstep.getPolyline()));
    }

    /**
     * The marker title joins the step's action and road under Chinese labels for direction and
     * road, its snippet is the step instruction, and its icon is the one chosen in
     * preparePolyline.
     */
    public final void addStepMarker(WalkStep step, LatLng walkstepLatlng) {
        addMarker(new MarkerOptions()
                .position(walkstepLatlng)
                .title("方向"
                        + ":" + step.getAction()
                        + "\n" + "道路" + ":" + step.getRoad())
                .snippet(step.getInstruction()).visible(markersVisible)
                .anchor(0.5f, 0.5f).icon(markerIcon));
    }

    /**
     * Given arguments are applied first, then styleParams overrides them. For example, color blue,
     * width 40 and useTexture true, with styleParams set whose useTexture is false, gives the
     * manager's texture plus the styleParams color and width.
     */
    public PolylineOptions createPolylineOptions(int color, float width, boolean useTexture) {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(WalkOverlayStyleManager.getInstance().getTextureResId());
        PolylineOptions options = new PolylineOptions();
        if (useTexture) {
            options.setCustomTexture(bitmapDescriptor);
        }
        options.color(color);
        options.width(width);
        if (styleParams != null) {
            if (styleParams.isUseTexture()) {
                options.setCustomTexture(BitmapDescriptorFactory.fromResource(styleParams.getTexture()));
            }
            options.color(styleParams.getColor());
            options.width(styleParams.getWidth());
        }
        return options;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getLineColor() {
        // For example, after setLineStyle(0, 30f) the manager's color is used with width 30.
        return lineColor == 0? WalkOverlayStyleManager.getInstance().getColor() : lineColor;
    }


    /**
     * Each call builds fresh options, so a second drawRoute starts a new point list; the earlier
     * polyline stays recorded in polylines.
     */
    public final void preparePolyline() {
        if (markerIcon == null) {
            markerIcon = getDefaultIcon();
        }
        polylineOptions = null;
        polylineOptions = createPolylineOptions(getLineColor(), getLineWidth(), WalkOverlayStyleManager.getInstance().isUseTexture());
    }

    /**
     * set line style
     *
     * @param color line color
     * @param width line width
     */
    public void setLineStyle(int color, float width) {
        this.lineColor = color;
        this.lineWidth = width;
    }

    public final void addPolylineToMap() {
        addPolyline(polylineOptions);
    }


}
