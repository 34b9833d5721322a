package com.cytavel.middle.securitycenter.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.middle.securitycenter.db.AudioRecordEntityV2
import com.cytavel.middle.securitycenter.entity.CarCertResult
import com.cytavel.middle.securitycenter.net.request.AudioRecordConfigRequest
import com.cytavel.middle.securitycenter.net.request.CarCheckRequest
import com.cytavel.middle.securitycenter.net.request.EmergencyContactRequest
import com.cytavel.middle.securitycenter.net.request.GetAutoShareRequest
import com.cytavel.middle.securitycenter.net.request.GetRecordOrdersRequest
import com.cytavel.middle.securitycenter.net.request.GetRecordStatusRequest
import com.cytavel.middle.securitycenter.net.request.OSSUploadTokenRequest
import com.cytavel.middle.securitycenter.net.request.RecordAuthorizeRequest
import com.cytavel.middle.securitycenter.net.request.ReportAudioRecordRequest
import com.cytavel.middle.securitycenter.net.request.SafeGuaranteeRequest
import com.cytavel.middle.securitycenter.net.request.SecurityCenterMainRequest
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.request.UpdateAutoShareRequest
import com.cytavel.middle.securitycenter.net.request.UpdateEmergencyRequest
import com.cytavel.middle.securitycenter.net.request.VideoOSSRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.result.AudioConfigResult
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import com.cytavel.middle.securitycenter.net.result.GetRecordOrdersResult
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.OSSTokenResult
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.result.ReportAudioRecordResult
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult
import com.cytavel.middle.securitycenter.net.result.SecurityMainResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.runBlocking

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

    /** The encrypted emergency contacts. */
    suspend fun queryEmergencyContact(): ApiResult<String?> =
        ApiResult.result(service.queryEmergencyContact(EmergencyContactRequest()).await())

    suspend fun updateEmergencyContact(encContacts: String?): ApiResult<Any?> =
        ApiResult.result(service.updateEmergencyContact(UpdateEmergencyRequest(encContacts)).await())

    suspend fun getAutoShare(journeyType: Int): ApiResult<AutoShareInfoResult?> =
        ApiResult.result(service.getAutoShare(GetAutoShareRequest(journeyType)).await())

    suspend fun updateAutoShare(request: UpdateAutoShareRequest): ApiResult<Any?> =
        ApiResult.result(service.updateAutoShare(request).await())

    /** Whether the user has authorized trip recording. */
    suspend fun getRecordStatus(): HiResponse<GetRecordStatusResult> =
        service.getRecordStatus(GetRecordStatusRequest()).await()

    suspend fun getSafeGuarantee(request: SafeGuaranteeRequest): HiResponse<SafeGuaranteeResult?> =
        service.getSafeGuarantee(request).await()

    /** A token to upload a vehicle video. */
    suspend fun getVideoOssToken(): HiResponse<OSSTokenResult?> =
        service.getVideoOssToken(VideoOSSRequest()).await()

    suspend fun checkCarCert(request: CarCheckRequest): HiResponse<CarCertResult?> =
        service.checkCarCert(request).await()

    /** A token to upload recordings; blocks, as the OSS client asks for it on its own thread. */
    fun getOssToken(): HiResponse<OSSTokenResult?>? =
        runBlocking { service.getOssUploadToken(OSSUploadTokenRequest()).await() }

    /** Reports recordings that are on OSS. */
    suspend fun reportAudioRecords(records: List<AudioRecordEntityV2>): HiResponse<ReportAudioRecordResult?> =
        service.reportAudioRecord(ReportAudioRecordRequest(records)).await()

    /** The orders that may be recorded now. */
    suspend fun getRecordOrders(request: GetRecordOrdersRequest): HiResponse<GetRecordOrdersResult?> =
        service.getRecordOrders(request).await()

    suspend fun getAudioRecordConfig(): HiResponse<AudioConfigResult?> =
        service.getAudioRecordConfig(AudioRecordConfigRequest()).await()
}
