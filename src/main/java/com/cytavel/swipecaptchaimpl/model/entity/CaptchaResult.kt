package com.cytavel.swipecaptchaimpl.model.entity

/**
 * 滑块验证结果：验证通过后业务请求携带的challenge等信息
 */
data class CaptchaResult(
    val captchaId: String?,
    val challenge: String?,
    val retryTimes: Int?,
    val riskType: String?,
    val code: Int = 0
)
