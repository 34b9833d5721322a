package com.cytavel.swipecaptchaimpl.model.entity

/**
 * 极验初始化结果：success为1时正常弹出，为0时走降级流程
 */
class GeetestCaptchaInfo {
    var success: Int? = null
    var captchaId: String? = null
    var riskType: String? = null
    var challenge: String? = null
    var ex: Int = 0
}
