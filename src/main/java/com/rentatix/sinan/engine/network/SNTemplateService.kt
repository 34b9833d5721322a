package com.rentatix.sinan.engine.network

import com.cytavel.networking.http.core.HiResponse
import com.rentatix.sinan.engine.network.req.CheckAntiFatigueInfoReq
import com.rentatix.sinan.engine.network.req.SurveySubmitReq
import com.rentatix.sinan.engine.network.resp.CheckFrequencyResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 问卷接口
 */
interface SNTemplateService {
    @POST
    fun checkAntiFatigueInfo(@Body request: CheckAntiFatigueInfoReq): Observable<HiResponse<CheckFrequencyResult>>

    @POST
    fun submitSurvey(@Body request: SurveySubmitReq): Observable<HiResponse<Any>>
}
