package com.cytavel.swipecaptchaimpl.model.entity

/**
 * 滑块验证结果：验证通过后业务请求携带的challenge等信息
 */
data class CaptchaResult(
    val captchaId: String? = null,
    val challenge: String? = null,
    val retryTimes: Int? = null,
    val riskType: String? = null,
    val code: Int = 0,
    val seccode: String? = null,
    val riskStatus: Int? = null
)
