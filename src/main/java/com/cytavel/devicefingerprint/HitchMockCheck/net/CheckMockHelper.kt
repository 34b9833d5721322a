/*
 * Sends a mock-location report for a journey to the server, then records a trace event saying
 * whether the upload worked. checkMockLocation launches on the caller's coroutine scope, builds a
 * CheckMockRequest from its four strings and awaits CheckMockService.checkMock. On either outcome
 * it writes those values plus an upload status into the companion map and passes the map to
 * GetAppInfoU.realTraceDefault. Every call writes into and reports that same map instance.
 */
package com.cytavel.devicefingerprint.HitchMockCheck.net

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.devicefingerprint.GetAppInfoU
import com.cytavel.devicefingerprint.HitchMockCheck.model.api.CheckMockRequest
import com.cytavel.devicefingerprint.HitchMockCheck.net.service.CheckMockService
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.launch

class CheckMockHelper {

    companion object {
        /**
         * Both the success and the failure trace are recorded under this one event id.
         */
        private val eventId = "triggerExpose_environment_detect_upload"
        private var uploadParams = HashMap<String, String>()

        /**
         * 上报接口
         */
        @JvmStatic
        fun checkMockLocation(
            coroutine: CoroutineSupport,
            mLocationIsMock: String,
            mOrderStatus: String,
            mSuspeciousType: String,
            mPaxJourneyGuid: String
        ) {
            // The function returns before the request finishes; the supplied scope decides how
            // long the work may run.
            coroutine.launch {

                // 创建 CheckMockService 实例
                val activateService = AppNetClient.createService(CheckMockService::class.java)

                // 构建请求体
                val activateRequest = CheckMockRequest().apply {
                    locationIsMock = mLocationIsMock
                    orderStatus = mOrderStatus
                    suspeciousType = mSuspeciousType
                    paxJourneyGuid = mPaxJourneyGuid
                }

                // 执行请求
                val result = activateService.checkMock(activateRequest).await()
                // Both branches write the same keys and differ only in uploadStatus, so a failure
                // trace carries the same request fields as a success trace.
                if (result.isSuccess) {
                    uploadParams["locationIsMock"] = mLocationIsMock
                    uploadParams["orderStatus"] = mOrderStatus
                    uploadParams["suspeciousType"] = mSuspeciousType
                    uploadParams["paxJourneyGuid"] = mPaxJourneyGuid
                    uploadParams["uploadStatus"] = "上传成功"

                    GetAppInfoU.realTraceDefault(uploadParams, 0, eventId)
                } else {
                    "上报失败" + result
                    uploadParams["locationIsMock"] = mLocationIsMock
                    uploadParams["orderStatus"] = mOrderStatus
                    uploadParams["suspeciousType"] = mSuspeciousType
                    uploadParams["paxJourneyGuid"] = mPaxJourneyGuid
                    uploadParams["uploadStatus"] = "上传失败"

                    GetAppInfoU.realTraceDefault(uploadParams, 0, eventId)
                }
            }
        }


    }


}
