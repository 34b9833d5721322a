package com.cytavel.map.manager

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.RouteSearch
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.route.HLDriveRouteQuery
import com.cytavel.map.model.route.HLDriveRouteResult
import com.cytavel.map.model.route.HLWalkRouteQuery
import com.cytavel.map.model.route.HLWalkRouteResult
import com.cytavel.map.ubt.HLMapLBSUbtUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 高德路线规划（步行、驾车）。驾车按途经点依次连接。
 */
object HLGDRouteManager {

    private fun LatLonPoint.toHL() = HLLatLonPoint(latitude, longitude)

    private fun HLLatLonPoint?.toAMap() = this?.let { LatLonPoint(it.lat, it.lng) }

    suspend fun fetchWalkRoute(context: Context, walkRouteQuery: HLWalkRouteQuery): HLWalkRouteResult {
        val result = HLWalkRouteResult()
        result.routeQuery = walkRouteQuery
        val startTime = System.currentTimeMillis()
        try {
            val walk = withContext(Dispatchers.IO) {
                RouteSearch(context).calculateWalkRoute(
                    RouteSearch.WalkRouteQuery(RouteSearch.FromAndTo(walkRouteQuery.fromPoint.toAMap(), walkRouteQuery.toPoint.toAMap()))
                )
            }
            val path = walk.paths[0]
            result.distance = path.distance
            result.duration = path.duration
            result.points = path.steps.flatMap { step -> step.polyline.map { it.toHL() } }
            walkRouteQuery.status = "1"
            result.errorInfo = HLLBSErrorInfo(0, "OK")
        } catch (e: AMapException) {
            walkRouteQuery.status = "4"
            result.errorInfo = HLLBSErrorInfo(e.errorCode, e.message ?: "")
        }
        HLMapLBSUbtUtil.ubtWalkRoute(walkRouteQuery, result.errorInfo, System.currentTimeMillis() - startTime)
        return result
    }

    suspend fun fetchDriveRoute(context: Context, driveRouteQuery: HLDriveRouteQuery): HLDriveRouteResult {
        val result = HLDriveRouteResult()
        result.routeQuery = driveRouteQuery
        val startTime = System.currentTimeMillis()
        try {
            val stops = listOf(driveRouteQuery.fromPoint) + driveRouteQuery.passedPoints + listOf(driveRouteQuery.toPoint)
            val search = RouteSearch(context)
            val points = mutableListOf<HLLatLonPoint>()
            var distance = 0f
            var duration = 0L
            for (i in 0 until stops.size - 1) {
                val leg = withContext(Dispatchers.IO) {
                    search.calculateDriveRoute(RouteSearch.DriveRouteQuery(
                        RouteSearch.FromAndTo(stops[i].toAMap(), stops[i + 1].toAMap()), RouteSearch.DRIVING_SINGLE_DEFAULT, null, null, ""
                    ))
                }.paths[0]
                distance += leg.distance
                duration += leg.duration
                leg.steps.forEach { step -> step.polyline.forEach { p -> points.add(p.toHL()) } }
            }
            result.distance = distance
            result.duration = duration
            result.points = points
            driveRouteQuery.status = "1"
            result.errorInfo = HLLBSErrorInfo(0, "OK")
        } catch (e: AMapException) {
            driveRouteQuery.status = "4"
            result.errorInfo = HLLBSErrorInfo(e.errorCode, e.message ?: "")
        }
        HLMapLBSUbtUtil.ubtDriveRoute(driveRouteQuery, result.errorInfo, System.currentTimeMillis() - startTime)
        return result
    }
}
