/*
 * Starts an asynchronous walking or riding route query between two points and sets up what handles
 * its outcome. Each call builds a fresh RouteSearch, a mode-specific search object whose
 * onRouteSearched handles the result, and an operate object that draws the route on aMap. On
 * success the search object draws through operate, then reports to the listener. mode is read once
 * per call, so changing it affects only later searches.
 */
package com.cytavel.mapbundle.routesearch

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.services.route.RouteSearch
import com.cytavel.mapbundle.routesearch.entity.RouteSearchPoint
import com.cytavel.mapbundle.routesearch.entity.RouteStyleParams
import com.cytavel.mapbundle.routesearch.impl.ride.RideRouteOperate
import com.cytavel.mapbundle.routesearch.impl.ride.RideRouteSearch
import com.cytavel.mapbundle.routesearch.impl.walk.WalkRouteOperate
import com.cytavel.mapbundle.routesearch.impl.walk.WalkRouteSearch
import com.cytavel.mapbundle.routesearch.inter.IRouteSearchListener
import com.cytavel.mapbundle.routesearch.utils.toLatLonPoint

class MapRouteSearchStarter(val context: Context, val aMap: AMap) {

    /** 路线检索模式 **/
    var mode: RouteSearchMode = RouteSearchMode.WALK

    /**
     * 按当前模式检索起终点间的路线，结果绘制在 aMap 上并回调 listener
     */
    fun startSearch(
        startPoint: RouteSearchPoint,
        endPoint: RouteSearchPoint,
        routeStyleParams: RouteStyleParams?,
        listener: IRouteSearchListener?
    ) {
        val routeSearch = RouteSearch(context)
        // Both endpoints are converted once here and shared by whichever query the mode picks.
        val fromAndTo = RouteSearch.FromAndTo(startPoint.toLatLonPoint(), endPoint.toLatLonPoint())
        when (mode) {
            RouteSearchMode.WALK -> {
                val search = WalkRouteSearch(routeSearch, startPoint, endPoint)
                // operate and listener are assigned before the query starts because
                // onRouteSearched reads both. A null listener still lets the route be drawn.
                search.operate = WalkRouteOperate(context, aMap, startPoint, endPoint, routeStyleParams)
                search.listener = listener
                // The query uses only the two endpoints, so the style and icons matter only once a
                // result is drawn.
                routeSearch.calculateWalkRouteAsyn(RouteSearch.WalkRouteQuery(fromAndTo))
            }
            RouteSearchMode.RIDE -> {
                val search = RideRouteSearch(routeSearch, startPoint, endPoint)
                search.operate = RideRouteOperate(context, aMap, startPoint, endPoint, routeStyleParams)
                search.listener = listener
                routeSearch.calculateRideRouteAsyn(RouteSearch.RideRouteQuery(fromAndTo))
            }
        }
    }

    companion object {}

}
