package com.cytavel.mapbundle.routesearch.inter

import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.cytavel.mapbundle.routesearch.entity.RouteSearchPoint

/**
 * 一次路线检索：注册为 routeSearch 的回调，把对应类型的结果交给 onRouteSearched；
 * operate 负责绘制，listener 接收结果。
 */
abstract class AbsRouteSearch<RESULT : RouteResult>(
    val routeSearch: RouteSearch,
    val startPoint: RouteSearchPoint,
    val endPoint: RouteSearchPoint
) : RouteSearch.OnRouteSearchListener {

    var operate: IRouteOperate<RESULT>? = null

    var listener: IRouteSearchListener? = null

    init {
        routeSearch.setRouteSearchListener(this)
    }

    abstract fun onRouteSearched(result: RESULT?, code: Int)

    @Suppress("UNCHECKED_CAST")
    private fun dispatch(result: RouteResult?, code: Int) = onRouteSearched(result as RESULT?, code)

    override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) = dispatch(result, errorCode)

    override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) = dispatch(result, errorCode)

    override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) = dispatch(result, errorCode)

    override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) = dispatch(result, errorCode)
}
