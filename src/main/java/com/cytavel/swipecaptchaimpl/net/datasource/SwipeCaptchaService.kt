/*
 * Retrofit declarations for the swipe captcha endpoints: fetching a slide captcha, fetching and
 * checking a Geetest captcha, and sending a code. Each method posts its request object as the body
 * and returns an unexecuted Call whose HiResponse wraps the matching entity, so nothing goes out
 * until the caller executes or enqueues it.
 */
package com.cytavel.swipecaptchaimpl.net.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.swipecaptchaimpl.model.api.CheckGeetestCaptchaRequest
import com.cytavel.swipecaptchaimpl.model.api.GeetestCaptchaRequest
import com.cytavel.swipecaptchaimpl.model.api.SendCodeV3Request
import com.cytavel.swipecaptchaimpl.model.api.SlideCaptchaRequest
import com.cytavel.swipecaptchaimpl.model.entity.CheckGeetestCaptchaInfo
import com.cytavel.swipecaptchaimpl.model.entity.GeetestCaptchaInfo
import com.cytavel.swipecaptchaimpl.model.entity.SendCodeV3ResultInfo
import com.cytavel.swipecaptchaimpl.model.entity.SwipeCaptchaInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 滑块特有的接口
 */
interface SwipeCaptchaService {

    @POST
    fun getSwipeCaptcha(@Body slideCaptchaRequest: SlideCaptchaRequest): Call<HiResponse<SwipeCaptchaInfo>>

    @POST
    fun checkGeetestSwipeCaptcha(@Body checkGeetestCaptchaRequest: CheckGeetestCaptchaRequest): Call<HiResponse<CheckGeetestCaptchaInfo>>

    @POST
    fun getGeetestSwipeCaptcha(@Body slideCaptchaRequest: GeetestCaptchaRequest): Call<HiResponse<GeetestCaptchaInfo>>

    /**
     * Sends a code through the V3 endpoint; the result arrives as SendCodeV3ResultInfo inside the
     * HiResponse.
     */
    @POST
    fun sendCodeV3(@Body sendCodeV3Request: SendCodeV3Request): Call<HiResponse<SendCodeV3ResultInfo>>

}
