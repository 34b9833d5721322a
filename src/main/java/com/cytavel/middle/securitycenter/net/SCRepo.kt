package com.cytavel.middle.securitycenter.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.middle.securitycenter.net.request.RecordAuthorizeRequest
import com.cytavel.middle.securitycenter.net.request.SecurityCenterMainRequest
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.result.SecurityMainResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await

/** The security centre's calls to the hitch gateway. */
object SCRepo {

    private val service: SecurityCenterService
        get() = FetchManager.getInstance().getRetrofit(BizTypeEnum.HITCH.bizType)
            .create(SecurityCenterService::class.java)

    /** The recording-authorization scene [sceneNo] for this user and order. */
    suspend fun getRecordAuthInfo(sceneNo: String, userType: String, orderGuid: String): HiResponse<RecordAuthResult?> =
        service.authorizeRecord(RecordAuthorizeRequest(sceneNo, userType, orderGuid)).await()

    /** Submits whether recording is allowed for an order. */
    suspend fun submitRecord(request: SubmitRecordRequest): ApiResult<Boolean> =
        ApiResult.result(service.submitRecord(request).await())

    suspend fun getSecurityCenterMain(request: SecurityCenterMainRequest): ApiResult<SecurityMainResult?> =
        ApiResult.result(service.getSecurityCenterMain(request).await())
}
