package com.cytavel.userbundle.business.autonym

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.autonym.person.model.api.AutonymPersonAction
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymCanRenameAction
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymGetCertificateAction
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymInterceptAction
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymSetCertificateAction
import com.cytavel.userbundle.business.autonym.status.model.api.CertificateInfo
import com.cytavel.userbundle.business.autonym.status.model.api.InterceptIdCardInfo
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * 实名认证相关
 */
interface AutoymService {

    /**
     * 获取认证结果
     *
     * 该方法需要登陆后才能使用
     */
    @POST
    @MustLogin
    fun getResult(
            @Body action: AutonymResultAction
    ): Observable<HiResponse<AutonymResult>>

    /**
     * 提交实名认证校验信息
     *
     * 该方法需要登陆后才能使用
     */
    @POST
    @MustLogin
    fun checkPerson(
            @Body action: AutonymPersonAction
    ): Observable<HiResponse<Any>>


    /**
     * 获取认证信息
     *
     * 该方法需要登陆后才能使用
     */
    @POST
    @MustLogin
    fun getAuthInfo(
            @Body action: AutonymAuthAction
    ): Observable<HiResponse<AuthInfo>>


    /**
     * 获取证件信息列表
     *
     * 该方法需要登陆后才能使用
     */
    @POST
    @MustLogin
    fun getCertificates(
            @Body action: AutonymGetCertificateAction
    ): Call<HiResponse<ArrayList<CertificateInfo>>>


    /**
     * 校验是否可以修改实名信息
     *
     * 该方法需要登陆后才能使用
     */
    @POST
    @MustLogin
    fun canRename(
            @Body action: AutonymCanRenameAction
    ): Call<HiResponse<HiResponse<Any>>>

    /**
     * 查询身份证是否被拦截
     *
     * 该方法需要登陆后才能使用
     */
    @POST
    @MustLogin
    fun interceptIdCard(
            @Body action: AutonymInterceptAction
    ): Observable<HiResponse<InterceptIdCardInfo>>


    /**
     * 获取认证信息
     *
     * 该方法需要登陆后才能使用
     */
    @POST
    @MustLogin
    fun getAuthInfoCall(
            @Body action: AutonymAuthAction
    ): Call<HiResponse<AuthInfo>>


    /**
     * 设置证件信息
     *
     * 该方法需要登陆后才能使用
     */
    @POST
    @MustLogin
    fun setCertificate(
            @Body action: AutonymSetCertificateAction
    ): Call<HiResponse<Any>>

}
