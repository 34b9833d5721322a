/*
 * Declares the security center's remote calls as a Retrofit interface. Each method takes one
 * request model, sent as the POST body through @Body, and returns an unstarted Call whose
 * HiResponse carries a typed payload. Nothing is sent until the caller executes or enqueues that
 * Call, and a Retrofit Call runs only once, so a repeat request needs a fresh call to the method
 * or a clone. Every method except getSecurityCenterMain is marked @MustLogin. The interface holds
 * no state; the request objects carry all the data, and SCSendEmergencySMSRequest, for example,
 * inherits lat, lon, cityCode and adCode from SCCommonApiModel.
 */
package com.cytavel.middle.securitycenter.net

import com.cytavel.middle.securitycenter.entity.CarCertResult
import com.cytavel.middle.securitycenter.entity.DriverCarCertResult
import com.cytavel.middle.securitycenter.net.request.AudioRecordConfigRequest
import com.cytavel.middle.securitycenter.net.request.CarCheckRequest
import com.cytavel.middle.securitycenter.net.request.ConfirmCanOpenRequest
import com.cytavel.middle.securitycenter.net.request.DriverCarCheckRequest
import com.cytavel.middle.securitycenter.net.request.EmergencyContactRequest
import com.cytavel.middle.securitycenter.net.request.GetAutoShareRequest
import com.cytavel.middle.securitycenter.net.request.GetLatestPaxJourneyRequest
import com.cytavel.middle.securitycenter.net.request.GetRecordOrdersRequest
import com.cytavel.middle.securitycenter.net.request.GetRecordStatusRequest
import com.cytavel.middle.securitycenter.net.request.GetSoundStatusByDriverIdRequest
import com.cytavel.middle.securitycenter.net.request.GetTCPFeedbackRequest
import com.cytavel.middle.securitycenter.net.request.OSSUploadTokenRequest
import com.cytavel.middle.securitycenter.net.request.RecordAuthorizeRequest
import com.cytavel.middle.securitycenter.net.request.RecordLackRequest
import com.cytavel.middle.securitycenter.net.request.ReportAudioRecordRequest
import com.cytavel.middle.securitycenter.net.request.SCSendEmergencySMSRequest
import com.cytavel.middle.securitycenter.net.request.SafeGuaranteeRequest
import com.cytavel.middle.securitycenter.net.request.SaveCallPoliceRequest
import com.cytavel.middle.securitycenter.net.request.SecurityCenterMainRequest
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.request.UpdateAutoShareRequest
import com.cytavel.middle.securitycenter.net.request.UpdateEmergencyRequest
import com.cytavel.middle.securitycenter.net.request.VideoOSSRequest
import com.cytavel.middle.securitycenter.net.result.AudioConfigResult
import com.cytavel.middle.securitycenter.net.result.AudioRecordLackResult
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import com.cytavel.middle.securitycenter.net.result.GetRecordOrdersResult
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.GetSoundStatusByDriverIdResult
import com.cytavel.middle.securitycenter.net.result.LatestPaxJourney
import com.cytavel.middle.securitycenter.net.result.OSSTokenResult
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.result.ReportAudioRecordResult
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult
import com.cytavel.middle.securitycenter.net.result.SecurityMainResult
import com.cytavel.networking.http.core.HiResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

//安全中心主接口
interface SecurityCenterService {
    @POST
    fun getSecurityCenterMain(
        @Body apiModel: SecurityCenterMainRequest
    ): Call<HiResponse<SecurityMainResult?>>

    /**
     * The body is SCSendEmergencySMSRequest, which overrides lat and lon with empty strings, so
     * the device location from SCCommonApiModel is not sent unless the caller sets them. The
     * payload type is Any?, so no result shape is bound. saveCallPolice, updateAutoShare,
     * updateEmergencyContact and submitTcpFeedback are declared the same way.
     */
    @POST
    @MustLogin
    fun sendEmergencySms(
        @Body apiModel: SCSendEmergencySMSRequest
    ): Call<HiResponse<Any?>>

    /**
     * 校验是否支付订单
     */
    @POST
    @MustLogin
    fun confirmCanOpen(
        @Body apiModel: ConfirmCanOpenRequest
    ): Call<HiResponse<Boolean?>>

    /**
     * 获取ossToken
     */
    @POST
    @MustLogin
    fun getOssUploadToken(
        @Body apiModel: OSSUploadTokenRequest
    ): Call<HiResponse<OSSTokenResult?>>

    /**
     * 累积金
     */
    @POST
    @MustLogin
    fun getSafeGuarantee(
        @Body apiModel: SafeGuaranteeRequest
    ): Call<HiResponse<SafeGuaranteeResult?>>

    /**
     * 录音配置
     */
    @POST
    @MustLogin
    fun getAudioRecordConfig(
        @Body apiModel: AudioRecordConfigRequest
    ): Call<HiResponse<AudioConfigResult?>>

    /**
     * The payload here is LatestPaxJourney?, nullable like most payloads in this interface.
     * submitRecord and getRecordStatus are the exceptions: they declare Boolean and
     * GetRecordStatusResult as non-null, so the compiler asks for no null check on their data.
     * checkCarCert and checkDriverCarCert both query certification but use different types:
     * CarCheckRequest with CarCertResult, and DriverCarCheckRequest with DriverCarCertResult.
     */
    @POST
    @MustLogin
    fun getLatestPaxJourney(
        @Body apiModel: GetLatestPaxJourneyRequest
    ): Call<HiResponse<LatestPaxJourney?>>

    /**
     * 保存tcp录音上报信息
     */
    @POST
    @MustLogin
    fun reportAudioRecord(
        @Body apiModel: ReportAudioRecordRequest
    ): Call<HiResponse<ReportAudioRecordResult?>>

    //授权
    @POST
    @MustLogin
    fun authorizeRecord(
        @Body apiModel: RecordAuthorizeRequest
    ): Call<HiResponse<RecordAuthResult?>>

    //提交录音
    @POST
    @MustLogin
    fun submitRecord(
        @Body apiModel: SubmitRecordRequest
    ): Call<HiResponse<Boolean>>

    //被要求录音查询
    @POST
    @MustLogin
    fun getRecordStatus(
        @Body apiModel: GetRecordStatusRequest
    ): Call<HiResponse<GetRecordStatusResult>>

    //查询某一天的订单
    @POST
    @MustLogin
    fun getRecordOrders(
        @Body apiModel: GetRecordOrdersRequest
    ): Call<HiResponse<GetRecordOrdersResult?>>

    //是否有录音缺失的订单
    @POST
    @MustLogin
    fun queryAudioRecordLack(
        @Body apiModel: RecordLackRequest
    ): Call<HiResponse<AudioRecordLackResult?>>

    //自动报警
    @POST
    @MustLogin
    fun saveCallPolice(
        @Body apiModel: SaveCallPoliceRequest
    ): Call<HiResponse<Any?>>

    //设置自动分享
    @POST
    @MustLogin
    fun updateAutoShare(
        @Body apiModel: UpdateAutoShareRequest
    ): Call<HiResponse<Any?>>

    //获取自动分享
    @POST
    @MustLogin
    fun getAutoShare(
        @Body apiModel: GetAutoShareRequest
    ): Call<HiResponse<AutoShareInfoResult?>>

    /**
     * 紧急联系人相关
     */
    @POST
    @MustLogin
    fun queryEmergencyContact(
        @Body apiModel: EmergencyContactRequest
    ): Call<HiResponse<String?>>

    /**
     * 修改紧急联系人
     */
    @POST
    @MustLogin
    fun updateEmergencyContact(
        @Body apiModel: UpdateEmergencyRequest
    ): Call<HiResponse<Any?>>

    /**
     * 录音状态查询
     */
    @POST
    @MustLogin
    fun getSoundStatusByDriverId(
        @Body apiModel: GetSoundStatusByDriverIdRequest
    ): Call<HiResponse<GetSoundStatusByDriverIdResult?>>

    /**
     * 提交录音tcp上报结果
     */
    @POST
    @MustLogin
    fun submitTcpFeedback(
        @Body apiModel: GetTCPFeedbackRequest
    ): Call<HiResponse<Any?>>

    //获取行车ossToken
    @POST
    @MustLogin
    fun getVideoOssToken(
        @Body apiModel: VideoOSSRequest
    ): Call<HiResponse<OSSTokenResult?>>


    //查询司机的车是否认证
    @POST
    @MustLogin
    fun checkCarCert(
        @Body apiModel: CarCheckRequest
    ): Call<HiResponse<CarCertResult?>>

    /** 查询司机的车是否认证 or 下单时车辆是否认证 */
    @POST
    @MustLogin
    fun checkDriverCarCert(
        @Body apiModel: DriverCarCheckRequest
    ): Call<HiResponse<DriverCarCertResult?>>

}
