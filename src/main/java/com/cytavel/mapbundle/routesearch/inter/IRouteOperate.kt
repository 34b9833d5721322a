/*
 * Callback that receives a route search result; the `in` variance lets a handler of a broader
 * result type serve a narrower one.
 */
package com.cytavel.mapbundle.routesearch.inter

import com.amap.api.services.route.RouteResult

interface IRouteOperate<in RESULT : RouteResult> {

    fun onResult(result: RESULT)

}
