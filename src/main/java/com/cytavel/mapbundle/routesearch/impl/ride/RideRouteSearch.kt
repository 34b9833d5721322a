/*
 * Handles the result of a riding route query. On a success code with at least one path, it draws
 * through operate and reports the first path's distance and duration to listener. Otherwise it
 * calls listener's onFail.
 */
package com.cytavel.mapbundle.routesearch.impl.ride

import com.amap.api.services.core.AMapException
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.cytavel.mapbundle.routesearch.entity.RouteSearchPoint
import com.cytavel.mapbundle.routesearch.entity.SearchResult
import com.cytavel.mapbundle.routesearch.inter.AbsRouteSearch

class RideRouteSearch(
    routeSearch: RouteSearch,
    startPoint: RouteSearchPoint,
    endPoint: RouteSearchPoint
) :
    AbsRouteSearch<RideRouteResult>(routeSearch, startPoint, endPoint) {

    override fun onRouteSearched(result: RideRouteResult?, code: Int) {
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            //搜索结果
            if (result != null && result.paths != null && result.paths.isNotEmpty()) {
                val path = result.paths[0]
                //绘制
                operate?.onResult(result)
                //回调业务
                listener?.onSuccess(SearchResult().apply {
                    this.distance = path.distance
                    this.duration = path.duration
                }, operate)
            } else listener?.onFail()
        } else listener?.onFail()
    }
}
