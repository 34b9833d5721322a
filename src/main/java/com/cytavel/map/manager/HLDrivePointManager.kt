/*
 * Sends a drive-point query to the web LBS service and returns the route origin and destination
 * points it gives back. The query's fields are serialized into an arg0 JSON string and signed with
 * the secret key and a timestamp into arg1. The request is sent as method optRouteStartEnd through
 * HLMapLbsRepo. Points are copied only from a successful response, and nested null data leaves
 * them unset.
 */
package com.cytavel.map.manager

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.drivepoint.HLDrivePointQuery
import com.cytavel.map.model.drivepoint.HLDrivePointResult
import com.cytavel.map.model.drivepoint.PointArg0
import com.cytavel.map.model.drivepoint.PointArg1
import com.cytavel.map.model.net.api.HLDrivePointRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo

object HLDrivePointManager {

    suspend fun getDrivePointResult(drivePointQuery: HLDrivePointQuery): HLDrivePointResult {
        val result = HLDrivePointResult()
        result.drivePointQuery = drivePointQuery
        // Arguments are positional, so their order must match PointArg0's constructor; swapping
        // two same-typed fields would compile and send wrong data.
        val arg0 = GsonUtils.toJson(
                PointArg0(drivePointQuery.origin,drivePointQuery.destination,
                        drivePointQuery.destPoiEntryPoint,drivePointQuery.destPoiExitPoint,
                        drivePointQuery.destinationId,drivePointQuery.destinationType,
                        drivePointQuery.destPointType,drivePointQuery.originType,
                        drivePointQuery.originPointType,drivePointQuery.originPoiEntryPoint,
                        drivePointQuery.originPoiExitPoint, drivePointQuery.destParentId,
                        drivePointQuery.destNavPoiId,drivePointQuery.originParentId,
                        drivePointQuery.originNavPoiId,drivePointQuery.originId,
                        drivePointQuery.abType))
        // The same timestamp string is both signed and sent, so the two values always agree.
        val timestamp = System.currentTimeMillis().toString()
        val arg = PointArg1()
        arg.timestamp = timestamp
        arg.appKey = drivePointQuery.appKey
        arg.src = "ANDROID_SDK"
        arg.signature = HLWebLbsManager.getSignature(arg0,drivePointQuery.secretKey, timestamp)
        arg.flowFlagEnum = drivePointQuery.flowFlagEnum
        val request = HLDrivePointRequest()
        request.arg0 = arg0
        request.arg1 = arg
        request.method = "optRouteStartEnd"

        val response = HLMapLbsRepo.getDrivePointResult(request)
        val successResponse = if (response.isSuccess) response else null
        successResponse?.data?.let { entity ->
            entity.data?.let {drivePointEntity->
                result.drivePointOrigin = drivePointEntity.routeOriginOpt
                result.drivePointDest = drivePointEntity.routeDestOpt
            }
        }
        // Built for success and failure alike; a null message becomes an empty string.
        val errorInfo = HLLBSErrorInfo(response.code,response.msg?:"")
        result.errorInfo = errorInfo
        return result
    }



}
