package com.cytavel.swipecaptchaimpl.model.entity

/**
 * 极验校验结果：success为1表示通过
 */
class CheckGeetestCaptchaInfo {
    var success: Int? = null
}
