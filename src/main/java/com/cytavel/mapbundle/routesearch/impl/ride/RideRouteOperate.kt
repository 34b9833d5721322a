/*
 * Draws the first path of a riding route result on aMap as a RideRouteOverlay. It applies the
 * optional style and endpoint icons before drawing, then fits the camera to the route.
 */
package com.cytavel.mapbundle.routesearch.impl.ride

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.services.route.RideRouteResult
import com.cytavel.mapbundle.overlay.RideRouteOverlay
import com.cytavel.mapbundle.routesearch.entity.RouteSearchPoint
import com.cytavel.mapbundle.routesearch.entity.RouteStyleParams
import com.cytavel.mapbundle.routesearch.inter.IRouteOperate
import com.cytavel.mapbundle.routesearch.utils.toLatLonPoint

class RideRouteOperate(
    private val context: Context,
    private val aMap: AMap,
    private val startPoint: RouteSearchPoint,
    private val endPoint: RouteSearchPoint,
    var routeStyleParams: RouteStyleParams? = null
) : IRouteOperate<RideRouteResult> {

    /**
     * Overwritten by each onResult call, so it holds the most recently built overlay.
     */
    private var overlay: RideRouteOverlay? = null

    override fun onResult(result: RideRouteResult) {
        // Only paths[0] is drawn. RideRouteSearch calls this only after checking that paths is
        // non-empty; an empty list would make this index throw.
        val overlay = RideRouteOverlay(
            context, aMap, result.paths[0],
            startPoint.toLatLonPoint(), endPoint.toLatLonPoint()
        )
        this.overlay = overlay
        //样式
        routeStyleParams?.apply { overlay.setStyleParams(this) }
        //设置起终点图标
        if (startPoint.iconRes > 0) this.overlay?.setStartIconResId(startPoint.iconRes)
        if (endPoint.iconRes > 0) this.overlay?.setEndIconResId(endPoint.iconRes)
        //展示路线
        this.overlay?.drawRoute()
        //自适应缩放
        this.overlay?.fitCameraToBounds()
    }
}
